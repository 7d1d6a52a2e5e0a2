/*
 * Runs the first step of a phone-verification flow shared by registration, forgotten password,
 * password change, and binding or unbinding a phone. The user enters a phone number, asks for an
 * SMS code, types it in, and the code is then checked by a web call before the next screen opens.
 * The mode string from the launching intent sets the title, which task sends the code and with
 * what type argument, and where a successful check leads. A shared text watcher enables the
 * buttons from the field contents and from the send button's label, which a 60-second countdown
 * changes after each successful send. Web calls run in AsyncTask subclasses whose string results
 * are handled on the UI thread, where "0" means success.
 */
package com.jalmezo.jianwei.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

public class RegisterActivity1 extends Activity implements View.OnClickListener {
	/**
	 * Activity reference used as the context for dialogs, toasts, intents and web calls inside the
	 * inner classes.
	 */
	private Activity me;
	private Utils util;
	/**
	 * phone and verify are copied from the fields when Next is clicked, and the task callbacks
	 * later read them to fill the intent extras; isRegister holds the mode extra.
	 */
	private String phone, verify, isRegister;
	private RelativeLayout rl_head_back;
	private EditText et_redister1_phone, et_redister1_verify;
	private Button but_register1_verify, btn_register1_next;
	private Dialog loadingDialog;
	/**
	 * isVerify is set by the text watcher when the phone passes util.checkPhone and gates the
	 * send-code click. isNext is true exactly while the watcher has Next enabled, so that button's
	 * touch listener swaps its background only then.
	 */
	private boolean isVerifyTime = false, isVerify = false, isNext = false;// isNext = 默认颜色or按出颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		me = this;
		// Loading dialog shown while a code is being sent or an Alter-mode code is being checked,
		// and dismissed in those tasks' onPostExecute.
		loadingDialog = new DialogUtil(me, "加载中，请稍后~");
		util = Utils.getInstance();
		// The extra must be present, because every mode branch calls equals on it; the values
		// handled are Register, Forget, Alter, Bind, UnBind and ChangePWD.
		isRegister = this.getIntent().getStringExtra("IsRegister");
		Utils.StatusBarLightMode(me);
		Utils.setStatusBar(this, Color.WHITE);// 电话状态栏改白色
		initViwe();
	}

	private void initViwe() {
		/** headView **/
		TextView head = (TextView) findViewById(R.id.tv_register1_title);
		// An unrecognised mode leaves the title text from the layout unchanged.
		if (isRegister.equals("Register")) {
			head.setText("注册");
		} else if (isRegister.equals("Forget")) {
			head.setText("忘记密码");
		} else if (isRegister.equals("Alter")) {
			head.setText("修改密码");
		} else if (isRegister.equals("Bind")) {
			head.setText("绑定手机");
		} else if (isRegister.equals("UnBind")) {
			head.setText("解绑手机");
		} else if (isRegister.equals("ChangePWD")) {// 设置中 修改密码
			head.setText("修改密码");
		}

		rl_head_back = (RelativeLayout) findViewById(R.id.rl_head_back);
		rl_head_back.setOnClickListener(this);
		et_redister1_phone = (EditText) findViewById(R.id.et_redister1_phone);
		et_redister1_phone.addTextChangedListener(textWatcher);
		et_redister1_verify = (EditText) findViewById(R.id.et_redister1_verify);
		et_redister1_verify.addTextChangedListener(textWatcher);
		but_register1_verify = (Button) findViewById(R.id.but_register1_verify);
		// Only swaps the pressed or normal background and returns false, so the event is not
		// consumed and the click still reaches onClick.
		but_register1_verify.setOnTouchListener(new View.OnTouchListener() {// 获取验证
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (isVerifyTime && isVerify) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.setBackgroundResource(R.drawable.btn3_pressed);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								v.setBackgroundResource(R.drawable.btn3_normal);
							}
						}
						return false;
					}
				});
		but_register1_verify.setOnClickListener(this);
		btn_register1_next = (Button) findViewById(R.id.btn_register1_next);
		// Same pattern as the send button, gated on isNext so a disabled Next button keeps its
		// disabled look.
		btn_register1_next.setOnTouchListener(new View.OnTouchListener() {// 下一步
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (isNext) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.setBackgroundResource(R.drawable.btn2_pressed);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								v.setBackgroundResource(R.drawable.btn2_normal);
							}
						}
						return false;
					}
				});
		btn_register1_next.setOnClickListener(this);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs after every edit of either field. With a phone but no code, it may enable the send
		// button and always disables Next. With both fields filled and a valid phone, it enables
		// Next only if the send button shows a countdown label. In every other case Next is
		// disabled. For example, a valid phone, the code "1234" and the label "重新获取42s" enable
		// Next.
		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(et_redister1_phone.getText().toString())
					&& TextUtils.isEmpty(et_redister1_verify.getText()
							.toString())) {
				Logger.e("1_____________", "__________________");

				// The idle label means no countdown is running. It must match the exact string
				// TimeCount.onFinish restores, or the send button would never be re-enabled here.
				if (but_register1_verify.getText().toString().equals("获取验证码")) {
					Logger.e("2_____________", "__________________");
					if (util.checkPhone(et_redister1_phone.getText().toString())) {// 输入正确手机号
						Logger.e("3_____________", "__________________");
						but_register1_verify
								.setBackgroundResource(R.drawable.btn3_normal);
						but_register1_verify.setTextColor(getResources()
								.getColor(R.color.textcolor5));
						but_register1_verify.setClickable(true);
						isVerify = true;
					} else {// 手机号错误
						Logger.e("4_____________", "__________________");
						but_register1_verify
								.setBackgroundResource(R.drawable.btn3_disabled);
						but_register1_verify.setTextColor(getResources()
								.getColor(R.color.textcolor6));
						but_register1_verify.setClickable(false);
						isVerify = false;
					}
				}

				Logger.e("5_____________", "__________________");
				btn_register1_next
						.setBackgroundResource(R.drawable.btn2_disabled);
				btn_register1_next.setTextColor(getResources().getColor(
						R.color.textcolor6));
				isNext = false;
				btn_register1_next.setClickable(false);
			} else if (!TextUtils.isEmpty(et_redister1_phone.getText()
					.toString())
					&& !TextUtils.isEmpty(et_redister1_verify.getText()
							.toString())
					&& util.checkPhone(et_redister1_phone.getText().toString())) {
				// If the countdown has already finished, this branch leaves Next in whatever state
				// it had before.
				Logger.e("6_____________", "__________________");
				if (!but_register1_verify.getText().toString().equals("获取验证码")) {
					Logger.e("7_____________", "__________________");
					btn_register1_next
							.setBackgroundResource(R.drawable.btn2_normal);
					isNext = true;
					btn_register1_next.setTextColor(getResources().getColor(
							R.color.textcolor5));

					btn_register1_next.setClickable(true);
				}
			} else {
				Logger.e("8_____________", "__________________");
				btn_register1_next
						.setBackgroundResource(R.drawable.btn2_disabled);
				isNext = false;
				btn_register1_next.setTextColor(getResources().getColor(
						R.color.textcolor6));
				btn_register1_next.setClickable(false);
			}
		}
	};

	/**
	 * Locks the send button after a successful send. Callers build it with 60000 ms total and 1000
	 * ms ticks, and the running label is what lets the watcher enable Next.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the idle label and colour and makes the button clickable, so a new code can be
		 * requested.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			but_register1_verify
					.setBackgroundResource(R.drawable.btn3_normal);
			but_register1_verify.setText("获取验证码");
			but_register1_verify.setTextColor(getResources().getColor(
					R.color.textcolor5));
			but_register1_verify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			but_register1_verify.setBackgroundResource(R.drawable.btn3_disabled);
			but_register1_verify.setClickable(false);
			// Integer division truncates, so 42500 ms left shows 42s.
			but_register1_verify.setText("重新获取" + millisUntilFinished / 1000
					+ "s");
			but_register1_verify.setTextColor(getResources().getColor(
					R.color.textcolor6));
		}
	}

	/**
	 * Clicks on any of the three listened views first pass through ClickUtil's fast double-click
	 * filter, so a repeated tap in quick succession is ignored.
	 */
	@Override
	public void onClick(View v) {
		// 过滤快速重复点击
		if (v == null) {
			return;
		}
		if (ClickUtil.isFastDoubleClick(v)) {
			Log.d("SingleClickAspect", "fast click filter");
			return;
		}
		switch (v.getId()) {
		case R.id.rl_head_back:
			finish();
			break;
		case R.id.but_register1_verify:
			// isVerify is only true after the watcher accepted the phone. The number is checked
			// again and read at click time to send the current field value.
			if (isVerify) {
				if (util.checkPhone(et_redister1_phone.getText().toString())) {
					String phone = et_redister1_phone.getText().toString();
					// The second argument is the code type: Register and Bind send "0", Forget,
					// UnBind and ChangePWD send "1", and Alter goes through GetVerifyTask with
					// "2".
					if (isRegister.equals("Register")) {
						new SendCodeByApi().execute(phone, "0");
					} else if (isRegister.equals("Forget")) {
						new SendCodeByApi().execute(phone, "1");
					} else if (isRegister.equals("Alter")) {
						new GetVerifyTask().execute(phone, "2");
					} else if (isRegister.equals("Bind")) {
						new SendCodeByApi().execute(phone, "0");
					} else if (isRegister.equals("UnBind")) {
						new SendCodeByApi().execute(phone, "1");
					} else if (isRegister.equals("ChangePWD")) {
						new SendCodeByApi().execute(phone, "1");
					}

				} else {
					Toast.makeText(me, "您输入的号码有误，请重新输入", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btn_register1_next:
			// Saved into the fields because the verification callbacks run later and read them,
			// not the EditTexts.
			phone = et_redister1_phone.getText().toString();
			verify = et_redister1_verify.getText().toString();
			if (isRegister.equals("Bind")) {
				new VerifyCodeByApi().execute(phone, verify);
			} else if (isRegister.equals("UnBind")) {
				new VerifyCodeByApi().execute(phone, verify);
			} else if (isRegister.equals("ChangePWD")) {// 设置修改密码
				new VerifyCodeByApi().execute(phone, verify);
			} else if (isRegister.equals("Forget")) {
				new VerifyCodeByApi().execute(phone, verify);
			} else if (isRegister.equals("Register")) {
				new VerifyCodeByApi().execute(phone, verify);
			} else {
				new GetVerifyCodeTask().execute(phone, verify);
			}
			break;
		}
	}

	/**
	 * Requests a code without showing the loading dialog.
	 */
	private class GetVerifyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... parms) {// 1.phone 2.tag
			return WebServices.getVerify(me, parms[0], parms[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply is comma-separated: the first part is the status, and a non-zero status
			// must carry a message after the comma for the toast.
			String[] result1 = result.split(",");
			if (result1[0].equals("0")) {
				// Starts the 60 s lockout and moves focus to the code field so the user can type
				// the SMS code straight away.
				new TimeCount(60000, 1000).start();
				et_redister1_verify
						.setFocusable(true);
				et_redister1_verify
						.setFocusableInTouchMode(true);
				et_redister1_verify
						.requestFocus();
			} else {
				Toast.makeText(me, result1[1], Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the phone and code for checking, and on success routes by mode.
	 */
	private class VerifyCodeByApi extends AsyncTask<String, Void, String> {// 校验验证码

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... parms) {
			return WebServices.VerifyCodeByApi(me, parms[0], parms[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The whole reply must equal "0"; any other reply is shown as the toast text.
			if (result.equals("0")) {
				if (isRegister.equals("Bind")) {// 绑定手机号
					loadingDialog.dismiss();
					Intent intent = new Intent(me, RegisterActivity2.class);
					// Bind passes phone and code with TAG "new", so the next screen can complete
					// the binding.
					intent.putExtra("TAG", "new");
					intent.putExtra("phone", phone);
					intent.putExtra("verify", verify);
					startActivity(intent);// 设置中绑定号码，跳转到输密码。点击确认绑定
					finish();
				} else if (isRegister.equals("UnBind")) {// 解绑手机号
					// UnBind does not open a new screen: it chains the unbind request with the
					// same phone and code, and the activity stays open until that reply arrives.
					new UnBindMobile().execute(phone, verify);
				} else if (isRegister.equals("ChangePWD")) {
					Intent intent = new Intent(me, RegisterActivity2.class);
					// ChangePWD passes only the TAG, with no phone or code extras.
					intent.putExtra("TAG", "ChangePWD");
					startActivity(intent);// 设置中修改密码，跳转到输密码。点击确认修改
					finish();
				} else if (isRegister.equals("Forget")) {
					Intent intent = new Intent(me, RegisterActivity2.class);
					intent.putExtra("phone", phone);
					intent.putExtra("verify", verify);
					intent.putExtra("TAG", "Forget");
					startActivity(intent);// 登录忘记密码
					finish();
				} else if (isRegister.equals("Register")) {
					Intent intent = new Intent(me, RegisterActivity2.class);
					intent.putExtra("phone", phone);
					intent.putExtra("verify", verify);
					intent.putExtra("TAG", "Register");
					startActivity(intent);// 登录注册
					finish();
				}
			} else {
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the SMS code with the type argument chosen in onClick. The dialog covers the request,
	 * and the reply is parsed as "status,message" like GetVerifyTask.
	 */
	private class SendCodeByApi extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... parms) {
			return WebServices.SendCodeByApi(me, parms[0], parms[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			String[] result1 = result.split(",");
			if (result1[0].equals("0")) {
				new TimeCount(60000, 1000).start();
				et_redister1_verify.setFocusable(true);
				et_redister1_verify.setFocusableInTouchMode(true);
				et_redister1_verify.requestFocus();
			} else {
				Toast.makeText(me, result1[1], Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Handles the Next step for Alter and for any unlisted mode, using a different web call from
	 * VerifyCodeByApi.
	 */
	private class GetVerifyCodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... parms) {
			return WebServices.VerifyCode(me, parms[0], parms[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if (result.equals("0")) {
				if (isRegister.equals("Register")) {
					// 注册：
					Intent intent = new Intent(me, RegisterActivity2.class);
					// Register here opens the same screen with TAG "old" and the phone only,
					// unlike the "Register" TAG used by VerifyCodeByApi.
					intent.putExtra("TAG", "old");
					intent.putExtra("phone", phone);
					startActivity(intent);
				} else if (isRegister.equals("Forget")) {
					// 忘记密码：
					Intent intent = new Intent(me, ForgetpwdActivity.class);
					intent.putExtra("key", "Forget");
					intent.putExtra("phone", phone);
					startActivity(intent);
				} else if (isRegister.equals("Alter")) {
					// 修改密码：
					Intent intent = new Intent(me, ForgetpwdActivity.class);
					intent.putExtra("key", "Alter");
					intent.putExtra("phone", phone);
					startActivity(intent);
				}
				// Runs on every success, so the activity closes even if no mode branch started
				// another screen.
				finish();
			} else {
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Unbinds the phone after its code was checked.
	 */
	private class UnBindMobile extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... parms) {
			return WebServices.UnBindMobile(me, parms[0], parms[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if (result.equals("0")) {
				// Clears the stored mobile setting so that local config no longer holds the
				// unbound number.
				AppConfig.getInstance().saveConfig("mobile", "");
				// Result code 101 is returned to the activity that started this one for a result.
				setResult(101);
				finish();
			} else {
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
