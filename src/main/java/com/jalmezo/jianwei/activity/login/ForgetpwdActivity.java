/*
 * Lets the user enter a new password and submit it, either resetting a forgotten one or changing
 * the current one, as chosen by the "key" extra ("Forget" or "Alter"). onCreate reads the extras
 * and wires the back, show/hide and submit listeners. A text watcher enables the submit button
 * only while the field has text. The submit listener starts SetForgetPwdTask with the phone and
 * the password. A result of "0" either opens ForgetpwdFinish or just closes this screen; any other
 * result is shown as a toast.
 */
package com.jalmezo.jianwei.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;

public class ForgetpwdActivity extends Activity {
	private Button btn_forgetpwd_finish;
	/**
	 * Package-private, like the two views and phone below, because ForgetpwdShowListener and
	 * ForgetpwdSubmitListener read or change them directly.
	 */
	Boolean isHidden = true;// 记录密码是否是隐藏状态
	EditText et_forgetpwd_pwd;		//密码输入框
	ImageView iv_forgetpwd_show;	//密码显示隐藏图标
	private Activity me;	//当前上下文
	private String key;		//区分是忘记密码还是修改密码
	String phone; // 手机号码
	private AppConfig config;	//配置信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		me = this;
		key = getIntent().getStringExtra("key");
		phone = getIntent().getStringExtra("phone");
		config = AppConfig.getInstance();

		((RelativeLayout)findViewById(R.id.rl_head_back)).setOnClickListener(new ForgetpwdBackListener(this));
		et_forgetpwd_pwd = (EditText) findViewById(R.id.et_forgetpwd_pwd);	//密码输入框
		et_forgetpwd_pwd.addTextChangedListener(textWatcher);
		
		iv_forgetpwd_show = (ImageView) findViewById(R.id.iv_forgetpwd_show);
		iv_forgetpwd_show.setOnClickListener(new ForgetpwdShowListener(this));
		
		btn_forgetpwd_finish = (Button) findViewById(R.id.btn_forgetpwd_finish);
		// Swaps the background on press and on release. Returning false leaves the event
		// unconsumed, so the click listener still fires.
		btn_forgetpwd_finish.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent mMotionEvent) {
				if (mMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundResource(R.drawable.btn2_pressed);
				} else if (mMotionEvent.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.btn2_normal);
				}
				return false;
			}
		});
		btn_forgetpwd_finish.setOnClickListener(new ForgetpwdSubmitListener(this));
	}

	//监听密码输入框内文字的改变，设置按钮可点击状态
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field itself rather than s. Deleting the last character, for example,
			// greys the button out and disables it, so an empty password cannot be submitted.
			if (!TextUtils.isEmpty(et_forgetpwd_pwd.getText().toString())) {
				btn_forgetpwd_finish.setBackgroundResource(R.drawable.btn2_normal);
				btn_forgetpwd_finish.setTextColor(getResources().getColor(R.color.textcolor5));
				btn_forgetpwd_finish.setEnabled(true);
			} else {
				btn_forgetpwd_finish.setBackgroundResource(R.drawable.btn2_disabled);
				btn_forgetpwd_finish.setTextColor(getResources().getColor(R.color.textcolor6));
				btn_forgetpwd_finish.setEnabled(false);
			}
		}
	};

	//设置新密码异步请求
	class SetForgetPwdTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// For Forget, the request sends params[0] (the phone) and params[1]. For Alter, the
			// phone is not used: the stored token goes with params[1]. Any other key returns the
			// busy text, which onPostExecute then shows as a toast.
			if (key.equals("Forget"))
			{
				//忘记密码
				return WebServices.SetForgetPwd(me,params[0], params[1]);
			}
			else if (key.equals("Alter"))
			{
				//修改密码
				String token = config.readConfig("userToken", "userToken");	//获取缓存在本地的用户token
				return WebServices.AlterPwd(me,token, params[1]);
			}
			return "服务器繁忙，请稍后再试";
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Only the exact string "0" counts as success; any other string, including a server
			// message, is shown as it is.
			if (result.equals("0"))
			{
				Toast.makeText(me, "密码重置成功", Toast.LENGTH_SHORT).show();
				if (key.equals("Forget"))
				{
					// On the Forget path, finish() removes this screen after the finish screen
					// opens, so Back does not return here. On the Alter path, the screen just
					// closes.
					Intent i = new Intent(getApplicationContext(), ForgetpwdFinish.class);
					startActivity(i);
					finish();
				}
				else if (key.equals("Alter"))
				{
					finish();
				}
			}
			else
			{
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
