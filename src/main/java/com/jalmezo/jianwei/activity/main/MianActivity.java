/*
 * Builds the app's main tabbed screen, where a TabHost holds HomePageActivity under tag "1" and
 * MineActivity under tag "2". Custom bottom frames switch between those tabs, and an upload frame
 * opens the Upload activity. onCreate registers the activity with MiniApplication, applies the
 * light status bar and builds the tabs. It then asks MiniApplication to finish SplashActivity. The
 * shared listener l switches tabs and sets the icons and label colours, always leaving exactly one
 * of the two tab frames highlighted.
 */
package com.jalmezo.jianwei.activity.main;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;

/**
 * 
 * 应用主页面
 * 
 */
public class MianActivity extends TabActivity {

	private static final int PERMISSION_REQUEST_CODE = 1;
	private static final String[] permissionManifest = {
			Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

	private FrameLayout frame_tab_live;
	private FrameLayout frame_tab_draft;
	private FrameLayout frame_tab_mine;

	TabHost tabHost;
	MianActivity me;

	ImageView iv_tab_draft;
	ImageView iv_tab_mine;
	TextView tv_tab_draft;
	TextView tv_tab_mine;

	private Utils utils;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The anonymous listener uses me as the Context for ContextCompat.getColor.
		me = MianActivity.this;
		MiniApplication.getInstance().addActivity(this);
		utils = Utils.getInstance();
		utils.StatusBarLightMode(me);
		initview();
		// This call comes after initview, so the splash is closed only once the tabs and frames
		// have been set up.
		MiniApplication
				.getInstance().finishActivity(SplashActivity.class);
	}

	// 初始化主页面属性
	private void initview() {

		tabHost = this.getTabHost();

		Intent intent_hide = new Intent(this, HomePageActivity.class);
		// The tag strings "1" and "2" are the keys the listener passes to setCurrentTabByTag, so
		// renaming them here must be mirrored there.
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(intent_hide));

		 Intent intent_myresult_test = new Intent(this, MineActivity.class);
		 tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
		  .setContent(intent_myresult_test));

		// These frames serve as the tab buttons; all three share listener l.
		frame_tab_draft = (FrameLayout) findViewById(R.id.frame_tab_draft);
		frame_tab_draft.setOnClickListener(l);
		frame_tab_mine = (FrameLayout) findViewById(R.id.frame_tab_mine);
		frame_tab_mine.setOnClickListener(l);
		findViewById(R.id.frame_tab_upload).setOnClickListener(l);

		iv_tab_draft = (ImageView) findViewById(R.id.iv_tab_draft);
		tv_tab_draft = (TextView) findViewById(R.id.tv_tab_draft);

		iv_tab_mine = (ImageView) findViewById(R.id.iv_tab_mine);

		tv_tab_mine = (TextView) findViewById(R.id.tv_tab_mine);

		// Tab 0 is shown first, and the indicators are set to match: live_room1 with textcolor9 on
		// the home frame, and mine1 with textcolor8 on the mine frame. This is the same pairing
		// the listener applies for tag "1".
		tabHost.setCurrentTab(0);
		iv_tab_draft.setImageResource(R.drawable.live_room1);
		tv_tab_draft.setTextColor(getResources().getColor(R.color.textcolor9));

		iv_tab_mine.setImageResource(R.drawable.mine1);
		tv_tab_mine.setTextColor(getResources().getColor(R.color.textcolor8));
	}

	/**
	 * The selected frame gets icon variant 1 for home or 2 for mine, plus label colour textcolor9.
	 * The other frame gets its opposite icon and textcolor8.
	 */
	View.OnClickListener l = new View.OnClickListener() {
		@SingleClick
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.frame_tab_draft:
				tabHost.setCurrentTabByTag("1");
				iv_tab_draft.setImageResource(R.drawable.live_room1);
				tv_tab_draft.setTextColor(ContextCompat.getColor(me,
						R.color.textcolor9));
				iv_tab_mine.setImageResource(R.drawable.mine1);
				tv_tab_mine.setTextColor(getResources().getColor(
						R.color.textcolor8));
				break;

			case R.id.frame_tab_mine:
				Logger.e("dada","dadada");
				tabHost.setCurrentTabByTag("2");
				iv_tab_draft.setImageResource(R.drawable.live_room2);
				tv_tab_draft.setTextColor(getResources().getColor(
						R.color.textcolor8));
				iv_tab_mine.setImageResource(R.drawable.mine2);
				tv_tab_mine.setTextColor(getResources().getColor(
						R.color.textcolor9));
				break;
			// Upload does not change the current tab. It starts a separate activity on top of this
			// one.
			case R.id.frame_tab_upload:
				Intent intent = new Intent(me, Upload.class);
				// Upload receives the "TAG" extra set to "mian".
				intent.putExtra("TAG", "mian");
				startActivity(intent);
				break;
			}
		}
	};

}
