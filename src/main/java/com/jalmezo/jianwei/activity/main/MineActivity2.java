/*
 * Builds the signed-in user's "mine" screen from profile values cached in AppConfig, sends each
 * tap to another screen, and handles logout. onCreate reads the cached values and builds one
 * reusable Intent to MyDraft, and initView binds the widgets. onClick writes per-status timestamps
 * into AppConfig before opening the draft list with a status tag. Each time the activity resumes,
 * GetLogin sends those stored timestamps to WebServices.GetNotice and shows or hides four badge
 * rows from the comma-separated reply. ExitLogin calls WebServices.ExitLogin and, on "0", resets
 * AppConfig and moves to LoginActivity.
 */
package com.jalmezo.jianwei.activity.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.jalmezo.jianwei.activity.login.RegisterActivity1;
import com.jalmezo.jianwei.activity.mine.PersonalActivity;
import com.jalmezo.jianwei.activity.newsstate.DraftListActivity;
import com.jalmezo.jianwei.activity.newsstate.MyDraft;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MineActivity2 extends BaseActivity implements View.OnClickListener {
	private String nickname, mediaName, userToken; // 用户名，电台名
	private String userName, avatar;
	private AppConfig config; // 配置文件操作类
	private MineActivity2 me;
	private RelativeLayout rl_mine_notice1, rl_mine_notice2, rl_mine_notice3,
			rl_mine_notice4;
	private TextView tv_mine_notice1, tv_mine_notice2, tv_mine_notice3,
			tv_mine_notice4;
	/**
	 * One Intent is shared by all five status entries in onClick; each tap overwrites its "tag"
	 * extra before starting it, so only the latest tag is sent.
	 */
	private Intent in;
	private DialogUtil loadingDialog;
	private RelativeLayout rl_mine_gb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine2);
		MiniApplication.getInstance().addActivity(this);
		me = this;
		config = AppConfig.getInstance();
		userName = config.readConfig("userName", "");
		nickname = config.readConfig("nickname", "");
		mediaName = config.readConfig("mediaName", "");
		avatar = config.readConfig("avatar", "");
		userToken = config.readConfig("userToken", "");

		in = new Intent(this, MyDraft.class);
		// Built once and reused by every ExitLogin run, which shows it before the request and
		// dismisses it when the reply arrives.
		loadingDialog = new DialogUtil(me, "注销中，请稍候~");

		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_mine_name)).setText(nickname);
		((TextView) findViewById(R.id.tv_mine_mediaName)).setText(mediaName);

		((RelativeLayout) findViewById(R.id.rl_mine_qb)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_mine_dsh)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_mine_shz)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_mine_ysh)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_mine_ytg)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_mine_zxdl)).setOnClickListener(this);

		rl_mine_gb = (RelativeLayout) this.findViewById(R.id.rl_mine_gb);
		rl_mine_gb.setOnClickListener(this);

		RelativeLayout rl_mine_xgmm = ((RelativeLayout) findViewById(R.id.rl_mine_xgmm));
		rl_mine_xgmm.setOnClickListener(this);
		rl_mine_xgmm.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_mine_sybz)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_mine_gd)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_mine_cgx)).setOnClickListener(this);

		rl_mine_notice1 = (RelativeLayout) this.findViewById(R.id.Rl_mine_notice1);
		rl_mine_notice2 = (RelativeLayout) this.findViewById(R.id.Rl_mine_notice2);
		rl_mine_notice3 = (RelativeLayout) this.findViewById(R.id.Rl_mine_notice3);
		rl_mine_notice4 = (RelativeLayout) this.findViewById(R.id.Rl_mine_notice4);

		tv_mine_notice1 = (TextView) this.findViewById(R.id.tv_mine_notice1);
		tv_mine_notice2 = (TextView) this.findViewById(R.id.tv_mine_notice2);
		tv_mine_notice3 = (TextView) this.findViewById(R.id.tv_mine_notice3);
		tv_mine_notice4 = (TextView) this.findViewById(R.id.tv_mine_notice4);

		((RelativeLayout) findViewById(R.id.rl_mine_wdzb)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_mine_zbsq)).setOnClickListener(this);

		ImageView portrait = (ImageView) findViewById(R.id.iv_mine_portrait);

		// The portrait drawable is shown until the avatar loads, then the image is cropped to a
		// circle and cross-faded in over 1000 ms.
		Glide.with(me)
				.load(avatar)
				.placeholder(R.drawable.portrait)
				.bitmapTransform(new CropCircleTransformation(this))
				.crossFade(1000)
				.into(portrait);

		portrait.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// 过滤快速重复点击
		if (v == null) {
			return;
		}
		// Taps that ClickUtil reports as fast repeats are dropped before dispatch, so one double
		// tap cannot open the same screen twice.
		if (ClickUtil.isFastDoubleClick(v)) {
			Log.d("SingleClickAspect", "fast click filter");
			return;
		}
		switch (v.getId()) {
			case R.id.iv_mine_portrait:
				startActivity(new Intent(me, PersonalActivity.class));
				break;
			case R.id.ll_mine_dsh:
				// The timestamp is in whole seconds (for example 1234567 ms gives "1234"), and
				// GetLogin sends it to GetNotice on the next resume.
				config.saveConfig("waitTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "dsh");
				startActivity(in);
				break;
			case R.id.ll_mine_shz:
				config.saveConfig("doingTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "shz");
				startActivity(in);
				break;
			case R.id.ll_mine_ysh:
				config.saveConfig("passTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "ysh");
				startActivity(in);
				break;
			case R.id.ll_mine_ytg:
				config.saveConfig("rejectTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "ytg");
				startActivity(in);
				break;
			// The "all" entry covers every status, so all four timestamps are refreshed before
			// opening the list with tag "qb".
			case R.id.rl_mine_qb:
				config.saveConfig("waitTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				config.saveConfig("doingTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				config.saveConfig("rejectTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				config.saveConfig("passTime",
						String.valueOf(System.currentTimeMillis() / 1000));
				in.putExtra("tag", "qb");
				startActivity(in);
				break;
			case R.id.rl_mine_zxdl: // 注销登录
				// A fresh task is created on every tap because an AsyncTask instance can only be
				// executed once.
				new ExitLogin().execute();
				break;
			case R.id.rl_mine_sybz: // 使用帮助
				startActivity(new Intent(this, HelpActivity.class));
				break;
			case R.id.rl_mine_gd: // 关于
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.rl_mine_cgx: // 稿件草稿箱
				startActivity(new Intent(this, DraftListActivity.class));
				break;
			case R.id.rl_mine_xgmm: { // 修改密码
				Intent intent = new Intent(this, RegisterActivity1.class);
				// RegisterActivity1 is reused for password change, and the "IsRegister" extra set
				// to "Alter" selects that mode.
				intent.putExtra("IsRegister", "Alter");
				startActivity(intent);
				break;
			}
			case R.id.rl_mine_gb:
				startActivity(new Intent(this, BroadcastActivity.class));
				break;
			case R.id.rl_mine_wdzb: // 我的直播
				startActivity(new Intent(me, MyLiveListActivity.class));
				break;
			case R.id.rl_mine_zbsq: // 申请/修改播主
				startActivity(new Intent(me, LiveApplyActivity.class));
				break;
			default:
				break;
		}
	}

	private class ExitLogin extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) { // 在一个单独的线程中执行
			// Runs off the UI thread and returns the server's status string, which onPostExecute
			// compares with "0".
			return WebServices.ExitLogin(me);
		}

		@Override
		protected void onPostExecute(String result) { // 后台处理完成后运行该方法
			super.onPostExecute(result);

			loadingDialog.dismiss();
			// "0" means logout succeeded; any other reply is shown to the user as is in a long
			// toast.
			if ("0".equals(result)) {
				// Cached login values are cleared before LoginActivity opens, and finish() removes
				// this screen from the back stack.
				config.configReset();

				Intent intent = new Intent(me, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(me, result, Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// onPostResume runs each time the screen returns to the front, so the badges refresh after
		// the user leaves a draft list whose timestamp was just updated.
		new GetLogin().execute();
	}

	private class GetLogin extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// These values are read on the background thread, and a key that was never saved comes
			// back as the empty default.
			String waitTime = config.readConfig("waitTime", "");
			String doingTime = config.readConfig("doingTime", "");
			String rejectTime = config.readConfig("rejectTime", "");
			String passTime = config.readConfig("passTime", "");

			return WebServices
					.GetNotice(me, waitTime, doingTime, rejectTime, passTime);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The reply is read as a status field followed by four counts, one per badge row; for
			// example "0,3,0,1,0" shows rows 1 and 3 with "3" and "1" and hides rows 2 and 4.
			String[] results = result.split(",");
			if (results[0].equals("0")) {
				if (!results[1].equals("0")) {
					rl_mine_notice1.setVisibility(View.VISIBLE);
					tv_mine_notice1.setText(results[1]);
				} else
					rl_mine_notice1.setVisibility(View.GONE);

				if (!results[2].equals("0")) {
					rl_mine_notice2.setVisibility(View.VISIBLE);
					tv_mine_notice2.setText(results[2]);
				} else
					rl_mine_notice2.setVisibility(View.GONE);

				if (!results[3].equals("0")) {
					rl_mine_notice3.setVisibility(View.VISIBLE);
					tv_mine_notice3.setText(results[3]);
				} else
					rl_mine_notice3.setVisibility(View.GONE);

				if (!results[4].equals("0")) {
					rl_mine_notice4.setVisibility(View.VISIBLE);
					tv_mine_notice4.setText(results[4]);
				} else
					rl_mine_notice4.setVisibility(View.GONE);
			} else if (!results[0].equals("2")) {
				// Status "2" is ignored without a message, and any other non-zero status shows the
				// whole raw reply.
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key asks MiniApplication to exit the app, instead of letting the system
			// close only this activity.
			MiniApplication.getInstance().AppExit(me);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
