/*
 * Shows the account page and sends each tapped row to another screen, to a draft list after saving
 * a per-status viewing time in AppConfig, or to logout. onPostResume controls the login state.
 * While isLogin is false, each resume reads the stored login flag and profile fields into the
 * header. Once it is true, later resumes run GetLogin to fetch notice counts using the saved
 * viewing times. ExitLogin and onActivityResult change the same header views, and the back key
 * goes through a confirmation screen whose result can close the app.
 */
package com.jalmezo.jianwei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.live.LiveApplyActivity;
import com.jalmezo.jianwei.activity.live.MyLiveListActivity;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.activity.main.AboutActivity;
import com.jalmezo.jianwei.activity.main.BroadcastActivity;
import com.jalmezo.jianwei.activity.main.HelpActivity;
import com.jalmezo.jianwei.activity.newsstate.DraftListActivity;
import com.jalmezo.jianwei.activity.newsstate.MyDraft;
import com.jalmezo.jianwei.activity.score.GradeArticleActivity;
import com.jalmezo.jianwei.activity.score.GradeLiveListActivity;
import com.jalmezo.jianwei.activity.txlive.FastLiveWaitActivity;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Constant;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import pub.devrel.easypermissions.EasyPermissions;

public class MineActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_mine_icon, iv_mine_state;
	private TextView tv_mine_name, tv_mine_notice1, tv_mine_notice2, tv_mine_notice3, tv_mine_notice4;
	private LinearLayout ll_mine_reporter_content;
	/**
	 * Set in onCreate and used as the Context for intents, dialogs, Glide and web calls, including
	 * those made from the handler and the inner tasks.
	 */
	private MineActivity me;

	/**
	 * One Intent to MyDraft shared by the five draft-list rows; each click puts its own "tag"
	 * extra under the same key, replacing the earlier value before the launch.
	 */
	private Intent in;
	private AppConfig config;
	/**
	 * False until onPostResume reads the stored flag, and set back to false only by a logout that
	 * returns "0"; it decides which branch onPostResume takes.
	 */
	private boolean isLogin = false;
	private RelativeLayout rl_mine_zxdl, rl_mine_tx, rl_wgpf, rl_zbpf;
	private DialogUtil loadingDialog;
	private RelativeLayout rl_mine_notice1, rl_mine_notice2, rl_mine_notice3, rl_mine_notice4;
	private String nickname, avatar;
	/**
	 * Stays 0 until the first go-live tap; after that, every go-live tap goes through myHandler
	 * instead of the direct check.
	 */
	private int Time = 0;


	/**
	 * Handles what == 0, posted by later go-live taps. It opens the live waiting screen when every
	 * permission in Constant.permissionManifest is granted, or asks for them with request code 1.
	 * It then removes any what == 0 messages still waiting in the queue.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (EasyPermissions.hasPermissions(me, Constant.permissionManifest)) {
					Intent intent = new Intent(me, FastLiveWaitActivity.class);
					startActivity(intent);
				} else {
					EasyPermissions.requestPermissions(me, getString(R.string.permission), 1, Constant.permissionManifest);
				}
				myHandler.removeMessages(0);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		MiniApplication.getInstance().addActivity(this);
		me = this;
		config = AppConfig.getInstance();
		in = new Intent(this, MyDraft.class);
		// Shown by ExitLogin while the logout request runs and dismissed when the reply arrives.
		loadingDialog = new DialogUtil(me, "注销中，请稍候~");
		initView();
	}

	private void initView() {
		Utils.setStatusBar(MineActivity.this, Color.WHITE);
		RelativeLayout rl_mine_title = (RelativeLayout) findViewById(R.id.rl_mine_title);
		rl_mine_title.setOnClickListener(this);

		iv_mine_icon = (ImageView) findViewById(R.id.iv_mine_icon);
		tv_mine_name = (TextView) findViewById(R.id.tv_mine_name);
		iv_mine_state = (ImageView) findViewById(R.id.iv_mine_state);
		ll_mine_reporter_content = (LinearLayout) findViewById(R.id.ll_mine_reporter_content);

		RelativeLayout rl_mine_qb = (RelativeLayout) findViewById(R.id.rl_mine_qb);
		rl_mine_qb.setOnClickListener(this);
		LinearLayout ll_mine_dsh = (LinearLayout) findViewById(R.id.ll_mine_dsh);
		ll_mine_dsh.setOnClickListener(this);
		LinearLayout ll_mine_shz = (LinearLayout) findViewById(R.id.ll_mine_shz);
		ll_mine_shz.setOnClickListener(this);
		LinearLayout ll_mine_ysh = (LinearLayout) findViewById(R.id.ll_mine_ysh);
		ll_mine_ysh.setOnClickListener(this);
		LinearLayout ll_mine_ytg = (LinearLayout) findViewById(R.id.ll_mine_ytg);
		ll_mine_ytg.setOnClickListener(this);
		RelativeLayout rl_mine_wdzb = (RelativeLayout) findViewById(R.id.rl_mine_wdzb);
		rl_mine_wdzb.setOnClickListener(this);
		RelativeLayout rl_mine_zbsq = (RelativeLayout) findViewById(R.id.rl_mine_zbsq);
		rl_mine_zbsq.setOnClickListener(this);
		RelativeLayout rl_mine_lxzb = (RelativeLayout) findViewById(R.id.rl_mine_lxzb);
		rl_mine_lxzb.setOnClickListener(this);
		RelativeLayout rl_mine_cgx = (RelativeLayout) findViewById(R.id.rl_mine_cgx);
		rl_mine_cgx.setOnClickListener(this);
		rl_mine_tx = (RelativeLayout) findViewById(R.id.rl_mine_tx);
		rl_mine_tx.setOnClickListener(this);
		RelativeLayout rl_mine_lljl = (RelativeLayout) findViewById(R.id.rl_mine_lljl);
		rl_mine_lljl.setOnClickListener(this);
		RelativeLayout rl_mine_gz = (RelativeLayout) findViewById(R.id.rl_mine_gz);
		rl_mine_gz.setOnClickListener(this);
		RelativeLayout rl_mine_sc = (RelativeLayout) findViewById(R.id.rl_mine_sc);
		rl_mine_sc.setOnClickListener(this);
		RelativeLayout rl_mine_dsjl = (RelativeLayout) findViewById(R.id.rl_mine_dsjl);
		rl_mine_dsjl.setOnClickListener(this);
		RelativeLayout rl_mine_gg = (RelativeLayout) findViewById(R.id.rl_mine_gg);
		rl_mine_gg.setOnClickListener(this);
		RelativeLayout rl_mine_sybz = (RelativeLayout) findViewById(R.id.rl_mine_sybz);
		rl_mine_sybz.setOnClickListener(this);
		RelativeLayout rl_mine_gd = (RelativeLayout) findViewById(R.id.rl_mine_gd);
		rl_mine_gd.setOnClickListener(this);
		rl_mine_zxdl = (RelativeLayout) findViewById(R.id.rl_mine_zxdl);
		rl_mine_zxdl.setOnClickListener(this);
		rl_wgpf = (RelativeLayout) findViewById(R.id.rl_wgpf);
		rl_wgpf.setOnClickListener(this);
		rl_zbpf = (RelativeLayout) findViewById(R.id.rl_zbpf);
		rl_zbpf.setOnClickListener(this);

		// The notice badges keep their layout visibility until GetLogin shows or hides each one by
		// its count.
		rl_mine_notice1 = (RelativeLayout) findViewById(R.id.Rl_mine_notice1);
		rl_mine_notice2 = (RelativeLayout) findViewById(R.id.Rl_mine_notice2);
		rl_mine_notice3 = (RelativeLayout) findViewById(R.id.Rl_mine_notice3);
		rl_mine_notice4 = (RelativeLayout) findViewById(R.id.Rl_mine_notice4);

		tv_mine_notice1 = (TextView) findViewById(R.id.tv_mine_notice1);
		tv_mine_notice2 = (TextView) findViewById(R.id.tv_mine_notice2);
		tv_mine_notice3 = (TextView) findViewById(R.id.tv_mine_notice3);
		tv_mine_notice4 = (TextView) findViewById(R.id.tv_mine_notice4);

	}

	/**
	 * Rows that need login send a logged-out user to LoginActivity through isLogin() instead of
	 * their screen; the other rows open whatever isLogin holds.
	 */
	@Override
	@SingleClick
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_mine_title://个人信息
				if (isLogin) {
					// Request code 100 is shared with the back-key dialog, so onActivityResult
					// tells them apart only by result code.
					startActivityForResult(new Intent(me, PersonalActivity.class), 100);//跳转
				} else {
					isLogin();
				}
				break;
			case R.id.rl_mine_qb: //所有
				// The "all" row saves all four times at once, each as epoch seconds in a string;
				// for example, 1234567890123 ms is stored as "1234567890". GetLogin later sends
				// these values to GetNotice.
				config.saveConfig("waitTime", String.valueOf(System.currentTimeMillis() / 1000));
				config.saveConfig("doingTime", String.valueOf(System.currentTimeMillis() / 1000));
				config.saveConfig("rejectTime", String.valueOf(System.currentTimeMillis() / 1000));
				config.saveConfig("passTime", String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "qb");
				startActivity(in);
				break;
			case R.id.ll_mine_dsh: //待审核
				// Each status row saves only its own time, so the other three keep their earlier
				// values.
				config.saveConfig("waitTime", String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "dsh");
				startActivity(in);
				break;
			case R.id.ll_mine_shz://审核中
				config.saveConfig("doingTime", String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "shz");
				startActivity(in);
				break;
			case R.id.ll_mine_ysh://已审核
				config.saveConfig("passTime", String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "ysh");
				startActivity(in);
				break;
			case R.id.ll_mine_ytg://已退稿
				config.saveConfig("rejectTime", String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "ytg");
				startActivity(in);
				break;
			case R.id.rl_mine_wdzb://我的直播
				startActivity(new Intent(me, MyLiveListActivity.class));
				break;
			case R.id.rl_mine_zbsq://直播申请
				startActivity(new Intent(me, LiveApplyActivity.class));
				break;
			case R.id.rl_mine_lxzb://立即直播
				// The first tap checks permissions here; every later tap posts message 0 so that
				// myHandler runs the same check.
				if (Time == 0) {
					Time  = 1;
					if (EasyPermissions.hasPermissions(me, Constant.permissionManifest)) {
						startActivity(new Intent(me, FastLiveWaitActivity.class));
					} else {
						EasyPermissions.requestPermissions(me, getString(R.string.permission), 1, Constant.permissionManifest);
					}
				}

				else {
					Message msg = new Message();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
				break;
			case R.id.rl_mine_sc://我的收藏
				if (isLogin) {
					startActivity(new Intent(me, CollectActivity.class));
				} else {
					isLogin();
				}
				break;
			case R.id.rl_mine_gz://我的关注
				if (isLogin) {
					startActivity(new Intent(me, AttentionActivity.class));
				} else {
					isLogin();
				}
				break;
			case R.id.rl_mine_tx://提现
				if (isLogin) {
					startActivity(new Intent(me, IncomeActivity.class));
				} else {
					isLogin();
				}
				break;
			case R.id.rl_mine_lljl://浏览记录
				startActivity(new Intent(me, ScanRecord.class));
				break;
			case R.id.rl_mine_dsjl://打赏记录
				if (isLogin) {
					startActivity(new Intent(me, RewardActivity.class));
				} else {
					isLogin();
				}
				break;
			case R.id.rl_mine_sybz://使用帮助
				startActivity(new Intent(this, HelpActivity.class));
				break;
			case R.id.rl_mine_gg://公告
				startActivity(new Intent(this, BroadcastActivity.class));
				break;
			case R.id.rl_mine_gd://关于
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.rl_mine_cgx://草稿箱
				startActivity(new Intent(this, DraftListActivity.class));
				break;
			case R.id.rl_mine_zxdl://注销登录
				// Runs the logout request off the UI thread; the header is reset only when the
				// reply is "0".
				new ExitLogin().execute();
				break;
			case R.id.rl_wgpf://文稿评分
				startActivity(new Intent(this, GradeArticleActivity.class));
				break;
			case R.id.rl_zbpf://直播评分
				startActivity(new Intent(this, GradeLiveListActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 means the avatar changed and is reloaded from config. Result 110 means the
		// nickname changed. Result 104 carries a "tag" extra, and "affirm" exits the app through
		// MiniApplication.
		if (requestCode == 100) {
			if (resultCode == 100) {
				avatar = config.readConfig("avatar", "");
				// Drawn as a circle by CropCircleTransformation with a one-second fade; unlike
				// onPostResume, no disk cache strategy is set.
				Glide.with(me).load(avatar).placeholder(R.drawable.mine_icon_wdl).bitmapTransform(new CropCircleTransformation(this)).crossFade(1000).into(iv_mine_icon);
			} else if (resultCode == 110) {
				nickname = config.readConfig("nickname", "");
				tv_mine_name.setText(nickname);
			} else if (resultCode == 104) {
				String tag = data.getExtras().getString("tag");
				if (tag.equals("affirm")) {
					MiniApplication.getInstance().AppExit(me);
				}
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// While logged out, each resume rereads the stored flag, so a login finished in
		// LoginActivity shows up here. Once logged in, later resumes skip the profile setup and
		// only refresh the notice counts.
		if (!isLogin) {
			isLogin = config.readConfig("isLogin", false);
			if (isLogin) {

				String reporterId = config.readConfig("reporterId", "");
				rl_mine_zxdl.setVisibility(View.VISIBLE);
				// A reporterId that is empty or the text "null" gets the mine_grh badge and hides
				// the reporter section and the withdrawal row. Any other value shows both with the
				// mine_mth badge.
				if (reporterId.equals("null") || reporterId.isEmpty()) {
					iv_mine_state.setImageResource(R.drawable.mine_grh);
					ll_mine_reporter_content.setVisibility(View.GONE);
					rl_mine_tx.setVisibility(View.GONE);
				} else {
					iv_mine_state.setImageResource(R.drawable.mine_mth);
					ll_mine_reporter_content.setVisibility(View.VISIBLE);
					rl_mine_tx.setVisibility(View.VISIBLE);
				}
				nickname = config.readConfig("nickname", "");
				avatar = config.readConfig("avatar", "");
				Logger.e("minereavatarId", avatar);

				tv_mine_name.setText(nickname);
				// The two grading rows are shown only when showGrade is stored as 1; any other
				// value, including the default 0, hides them.
				if (config.readConfig("showGrade", 0) == 1) {
					rl_wgpf.setVisibility(View.VISIBLE);
					rl_zbpf.setVisibility(View.VISIBLE);
				} else {
					rl_wgpf.setVisibility(View.GONE);
					rl_zbpf.setVisibility(View.GONE);
				}
				Glide.with(me).load(avatar).placeholder(R.drawable.mine_icon_wdl).bitmapTransform(new CropCircleTransformation(this)).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_mine_icon);
			}
		} else {
			// Runs only if isLogin was already true at this resume, so the first resume after
			// login draws the profile and leaves the notice fetch to the next resume.
			new GetLogin().execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and never finishes this screen directly. It opens ActivityDialog with
		// tag "exitApp", whose 104/"affirm" result is handled in onActivityResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(me, ActivityDialog.class);
			intent.putExtra("tag", "exitApp");
			startActivityForResult(intent, 100);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens LoginActivity without asking for a result; onPostResume picks up the new login when
	 * this screen resumes.
	 */
	private void isLogin() {
		startActivity(new Intent(me, LoginActivity.class));
	}

	/**
	 * 注销登录
	 *
	 */
	private class ExitLogin extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(Void... strs) {
			// onPostExecute treats a reply of "0" as success and shows any other reply as a toast.
			return WebServices.ExitLogin(me);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if ("0".equals(result)) {
				// Clears stored config and returns the header to its logged-out look; with isLogin
				// false, the next resume rereads the flag.
				config.configReset();
				isLogin = false;
				iv_mine_icon.setImageResource(R.drawable.mine_icon_wdl);
				iv_mine_state.setImageResource(R.drawable.mine_wdl);
				tv_mine_name.setText("点击登录");
				ll_mine_reporter_content.setVisibility(View.GONE);
				rl_mine_tx.setVisibility(View.GONE);
				rl_mine_zxdl.setVisibility(View.GONE);
			} else {
				Toast.makeText(me, result, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 登陆后去获取消息
	 *
	 */
	private class GetLogin extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {
			// Any list the user never opened is sent as an empty string, the readConfig default.
			String waitTime = config.readConfig("waitTime", "");
			String doingTime = config.readConfig("doingTime", "");
			String rejectTime = config.readConfig("rejectTime", "");
			String passTime = config.readConfig("passTime", "");
			return WebServices.GetNotice(me, waitTime, doingTime, rejectTime, passTime);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply is comma-separated. Field 0 is a status and fields 1 to 4 are the four
			// badge counts. For example, "0,3,0,1,0" shows badge 1 with "3" and badge 3 with "1",
			// and hides badges 2 and 4.
			String[] results = result.split(",");
			if (results[0].equals("0")) {
				if (!results[1].equals("0")) {
					rl_mine_notice1.setVisibility(View.VISIBLE);
					tv_mine_notice1.setText(results[1]);
				} else {
					rl_mine_notice1.setVisibility(View.GONE);
				}
				if (!results[2].equals("0")) {
					rl_mine_notice2.setVisibility(View.VISIBLE);
					tv_mine_notice2.setText(results[2]);
				} else {
					rl_mine_notice2.setVisibility(View.GONE);
				}
				if (!results[3].equals("0")) {
					rl_mine_notice3.setVisibility(View.VISIBLE);
					tv_mine_notice3.setText(results[3]);
				} else {
					rl_mine_notice3.setVisibility(View.GONE);
				}
				if (!results[4].equals("0")) {
					rl_mine_notice4.setVisibility(View.VISIBLE);
					tv_mine_notice4.setText(results[4]);
				} else {
					rl_mine_notice4.setVisibility(View.GONE);
				}
			} else if (!results[0].equals("2")) {
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
