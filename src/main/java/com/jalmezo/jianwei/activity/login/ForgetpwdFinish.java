/*
 * Logs the user in from the phone number and password that arrive in the starting intent, then
 * moves to the main screen. Pressing the experience button reads the stored client id and starts
 * the GetLogin task. GetLogin shows the shared loading dialog, calls WebServices.IsLogin off the
 * main thread, and then either opens the main screen or shows the returned text. onCreate must run
 * first, since it sets the dialog, the phone, the password and me, which the task reads.
 */
package com.jalmezo.jianwei.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.view.DialogUtil;

public class ForgetpwdFinish extends BaseActivity{

	/**
	 * me holds this activity so the anonymous listeners and the inner task can pass it where a
	 * Context is needed.
	 */
	private ForgetpwdFinish me;
	private Dialog loadingDialog;
	String phone;
	String pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwdfinish);
		me = this;
		loadingDialog = new DialogUtil(me, "登录中，请稍后~");
		// If an extra is absent, phone or pwd stays null and is handed to IsLogin unchanged.
		phone = getIntent().getStringExtra("phone");
		pwd = getIntent().getStringExtra("pwd");
		
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_head_back);
		rl_back.setOnClickListener(new OnClickListener() {
			@SingleClick
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btn_experience = (Button) findViewById(R.id.btn_register4_experience);
		btn_experience.setOnTouchListener(new android.view.View.OnTouchListener() {
			// 对按钮特殊化处理
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swapping drawables on down and up gives pressed feedback without consuming the
				// touch, so the click listener below still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.btn5_pressed);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.btn5_normal);

				}
				// return false执行默认操作；return true执行特殊化代码；
				return false;
			}
		});
		btn_experience.setOnClickListener(new OnClickListener() {
			@SingleClick
			@Override
			public void onClick(View v) {
				Logger.d(
						"GetuiSdkDemo",
						"initializing sdk...");
				// cid is the saved "clientid" value, or an empty string if none was saved.
				String cid = AppConfig.getInstance().readConfig("clientid", "");
				new GetLogin().execute(phone,pwd,cid);
				
				// The main screen opens at once, without waiting for the login result.
				Intent intent = new Intent(getApplicationContext(), MianActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 体验 closes this screen while the login still runs; its dialog closes with it
		loadingDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * The parameters arrive in the order phone, password, client id, as passed to execute in the
	 * button handler.
	 */
	class GetLogin extends AsyncTask<String, Void, String>{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				// A fixed "ANDROID" goes to IsLogin as the fourth argument, after the three task
				// parameters.
				return WebServices.IsLogin(me,params[0], params[1],params[2],"ANDROID");
			}
			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				loadingDialog.dismiss();
				// IsLogin returns "0" on success; any other value is shown to the user as the
				// error text. After 体验 this screen has already opened the main screen and is
				// finishing, so it does not open a second one.
				if (result.equals("0")) {
					if (!isFinishing()) {
						Intent intent = new Intent(me, MianActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					// 显示错误信息
					Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
				}
			}
		}
}
