/*
 * Collects a new password and sends it, with the phone number and SMS code, to one of four
 * WebServices calls chosen by the "TAG" extra. The call runs in a background AsyncTask while a
 * loading dialog is shown. The finish button stays disabled until the password field has text, and
 * the eye icon switches the field between masked and plain text. Only a result of "0" counts as
 * success; any other string is shown in a toast and the screen stays open. On success, Register
 * moves on to RegisterActivity4 with the phone and password, and the other three flows show a
 * toast and close.
 */
package com.jalmezo.jianwei.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

/**
 * Set-password step after RegisterActivity1. The "TAG" extra chooses the flow: "Register" creates
 * the account (and logs in) and goes on to RegisterActivity4, "Forget" resets the password (and
 * logs in), "new" binds the phone to the logged-in account, "ChangePWD" changes the logged-in
 * user's password. "phone" and "verify" are the checked number and SMS code (not sent for
 * ChangePWD).
 */
public class RegisterActivity2 extends Activity implements View.OnClickListener {
	private RegisterActivity2 me;
	private AppConfig config;
	private Dialog loadingDialog;
	/**
	 * The submitted password is kept in a field so that onPostExecute passes RegisterActivity4
	 * exactly the text that was sent, even if the field changed while the task ran.
	 */
	private String tag, phone, verify, pwd;
	private EditText et_register2_pwd;
	private ImageView iv_register2_show;
	private Button btn_register2_finish;
	/**
	 * Starts as true to match the masked field, and is flipped after every tap of the eye icon.
	 */
	private boolean isHidden = true;// 密码是否隐藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		me = this;
		config = AppConfig.getInstance();
		loadingDialog = new DialogUtil(me, "加载中，请稍后~");
		// If the tag matches none of the four flows, the title keeps its layout text and the task
		// returns the busy message instead of calling the server.
		tag = getIntent().getStringExtra("TAG");
		phone = getIntent().getStringExtra("phone");
		verify = getIntent().getStringExtra("verify");
		Utils.StatusBarLightMode(me);
		Utils.setStatusBar(this, Color.WHITE);

		TextView head = (TextView) findViewById(R.id.tv_register2_title);
		if ("Register".equals(tag)) {
			head.setText("设置密码");
		} else if ("Forget".equals(tag)) {
			head.setText("重置密码");
		} else if ("new".equals(tag)) {
			head.setText("绑定手机");
		} else if ("ChangePWD".equals(tag)) {
			head.setText("修改密码");
		}
		((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(this);
		et_register2_pwd = (EditText) findViewById(R.id.et_register2_pwd);
		et_register2_pwd.addTextChangedListener(textWatcher);
		iv_register2_show = (ImageView) findViewById(R.id.iv_register2_show);
		iv_register2_show.setOnClickListener(this);
		btn_register2_finish = (Button) findViewById(R.id.btn_register2_finish);
		btn_register2_finish.setOnClickListener(this);
		// The button starts disabled because the field starts empty; only textWatcher enables it.
		btn_register2_finish.setEnabled(false);
	}

	// 密码非空时才可提交
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit and sets the button's background, colour and enabled state
			// together. A password of only spaces counts as non-empty, because TextUtils.isEmpty
			// only checks the length.
			if (!TextUtils.isEmpty(et_register2_pwd.getText().toString())) {
				btn_register2_finish.setBackgroundResource(R.drawable.btn2_normal);
				btn_register2_finish.setTextColor(getResources().getColor(R.color.textcolor5));
				btn_register2_finish.setEnabled(true);
			} else {
				btn_register2_finish.setBackgroundResource(R.drawable.btn2_disabled);
				btn_register2_finish.setTextColor(getResources().getColor(R.color.textcolor6));
				btn_register2_finish.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// Drops taps that ClickUtil reports as a fast double click, so a quick double tap on
		// finish does not start a second SetPwdTask.
		if (ClickUtil.isFastDoubleClick(v)) {
			Log.d("SingleClickAspect", "fast click filter");
			return;
		}
		switch (v.getId()) {
		case R.id.rl_head_back:
			finish();
			break;
		case R.id.iv_register2_show:
			if (isHidden) {
				// HideReturnsTransformationMethod shows the typed characters. The icon and
				// isHidden are then changed to match the new state.
				et_register2_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				iv_register2_show.setImageDrawable(getResources().getDrawable(R.drawable.on));
			} else {
				et_register2_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_register2_show.setImageDrawable(getResources().getDrawable(R.drawable.off));
			}
			isHidden = !isHidden;
			// Changing the transformation moves the cursor, so it is put back at the end of the
			// text.
			et_register2_pwd.setSelection(et_register2_pwd.getText().length());
			break;
		case R.id.btn_register2_finish:
			pwd = et_register2_pwd.getText().toString();
			new SetPwdTask().execute(pwd);
			break;
		}
	}

	private class SetPwdTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// cid is the saved "deviceId", or an empty string if it was never saved. It is sent
			// only in the Register and Forget calls.
			String cid = config.readConfig("deviceId", "");
			if ("Register".equals(tag)) {// 注册
				return WebServices.Register(me, phone, params[0], verify, cid, "ANDROID");
			} else if ("Forget".equals(tag)) {// 忘记密码
				return WebServices.ForgetPwdByApi(me, phone, params[0], verify, cid, "ANDROID");
			} else if ("new".equals(tag)) {// 绑定手机号
				return WebServices.BindMobile(me, phone, params[0], verify);
			} else if ("ChangePWD".equals(tag)) {// 设置中修改密码
				// Changing the password of the logged-in user sends only the new password; phone
				// and verify are not used.
				return WebServices.ChangePwdByLogin(me, params[0]);
			}
			return "服务器繁忙，请稍后再试";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// Any string other than "0" is shown as the error, including the busy message returned
			// for an unknown tag.
			if (!"0".equals(result)) {
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
				return;
			}
			if ("Register".equals(tag)) {
				// 注册成功，进入注册步骤4（它用手机号和密码登录）
				Intent intent = new Intent(me, RegisterActivity4.class);
				intent.putExtra("phone", phone);
				intent.putExtra("pwd", pwd);
				startActivity(intent);
				finish();
				return;
			}
			if ("Forget".equals(tag)) {
				Toast.makeText(me, "密码重置成功", Toast.LENGTH_SHORT).show();
			} else if ("new".equals(tag)) {
				// PersonalActivity reads "mobile" again in onResume.
				config.saveConfig("mobile", phone);
				Toast.makeText(me, "绑定成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(me, "密码修改成功", Toast.LENGTH_SHORT).show();
			}
			// Forget, new and ChangePWD all close this screen after their toast, which returns the
			// user to the previous screen.
			finish();
		}
	}
}
