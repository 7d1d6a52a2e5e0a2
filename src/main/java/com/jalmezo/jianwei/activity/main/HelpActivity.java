/*
 * Shows a help screen with four collapsible sections for registering, retrieving a password,
 * changing a password and video, each a header row whose click shows or hides its text and swaps
 * its arrow icon. onCreate sets the layout and light status bar, marks every section as collapsed,
 * wires the back row and then calls initView. initView looks up each row, icon and text and
 * registers this activity as the click listener for each row. onClick dispatches by view id, so
 * both setup methods must run before any section can be toggled.
 */
package com.jalmezo.jianwei.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.util.Utils;

/**
 * 
 * 帮助页面
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_head_back,rl_help_register,rl_help_retrievepwd,rl_help_alterpwd,
			rl_help_video;
	private ImageView iv_help_register,iv_help_retrievepwd,iv_help_alterpwd,iv_help_video;
	private TextView tv_help_register,tv_help_retrievepwd,tv_help_alterpwd,tv_help_video;
	/**
	 * One flag per section: true means the next click on that row will expand it, and false means
	 * it will collapse it.
	 */
	private Boolean register,retrievepwd,alterpwd,video;
	private Utils utils;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		utils = Utils.getInstance();
		utils.StatusBarLightMode(this);
		// All four flags start true, so the first click on any row expands that section.
		register = retrievepwd = alterpwd = video = true;
		// The back row is wired here and not in initView, but it shares the same onClick dispatch
		// as the section rows.
		rl_head_back = (RelativeLayout) findViewById(R.id.rl_head_back);
		rl_head_back.setOnClickListener(this);
		initView();
	}
	private void initView(){
		Utils.setStatusBar(this, 0xffffffff);//修改状态栏背景颜色
		
		// Only the rows get a listener; the icon and text views are looked up so that onClick can
		// change them.
		rl_help_register = (RelativeLayout) findViewById(R.id.rl_help_register);
		rl_help_register.setOnClickListener(this);
		iv_help_register = (ImageView) findViewById(R.id.iv_help_register);
		tv_help_register = (TextView) findViewById(R.id.tv_help_register);
		
		rl_help_retrievepwd = (RelativeLayout) findViewById(R.id.rl_help_retrievepwd);
		rl_help_retrievepwd.setOnClickListener(this);
		iv_help_retrievepwd = (ImageView) findViewById(R.id.iv_help_retrievepwd);
		tv_help_retrievepwd = (TextView) findViewById(R.id.tv_help_retrievepwd);
		
		rl_help_alterpwd = (RelativeLayout) findViewById(R.id.rl_help_alterpwd);
		rl_help_alterpwd.setOnClickListener(this);
		iv_help_alterpwd = (ImageView) findViewById(R.id.iv_help_alterpwd);
		tv_help_alterpwd = (TextView) findViewById(R.id.tv_help_alterpwd);
		
		rl_help_video = (RelativeLayout) findViewById(R.id.rl_help_video);
		rl_help_video.setOnClickListener(this);
		iv_help_video = (ImageView) findViewById(R.id.iv_help_video);
		tv_help_video = (TextView) findViewById(R.id.tv_help_video);
	}
	
	@SingleClick
	@Override
	public void onClick(View v) {
		// Ids not listed below fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.rl_head_back:
			finish();
			break;
		case R.id.rl_help_register:
			// For example, the first click with register true sets the shrink icon, shows the text
			// and stores false; the second click restores the unfold icon, hides the text and
			// stores true.
			if(register){
				iv_help_register.setImageResource(R.drawable.shrink);
				tv_help_register.setVisibility(View.VISIBLE);
				register = false;
			}else {
				iv_help_register.setImageResource(R.drawable.unfold);
				tv_help_register.setVisibility(View.GONE);
				register = true;
			}
			break;
		case R.id.rl_help_retrievepwd:
			if(retrievepwd){
				iv_help_retrievepwd.setImageResource(R.drawable.shrink);
				tv_help_retrievepwd.setVisibility(View.VISIBLE);
				retrievepwd = false;
			}else {
				iv_help_retrievepwd.setImageResource(R.drawable.unfold);
				tv_help_retrievepwd.setVisibility(View.GONE);
				retrievepwd = true;
			}
			break;
		case R.id.rl_help_alterpwd:
			if(alterpwd){
				iv_help_alterpwd.setImageResource(R.drawable.shrink);
				tv_help_alterpwd.setVisibility(View.VISIBLE);
				alterpwd = false;
			}else {
				iv_help_alterpwd.setImageResource(R.drawable.unfold);
				tv_help_alterpwd.setVisibility(View.GONE);
				alterpwd = true;
			}
			break;
		case R.id.rl_help_video:
			if(video){
				iv_help_video.setImageResource(R.drawable.shrink);
				tv_help_video.setVisibility(View.VISIBLE);
				video = false;
			}else {
				iv_help_video.setImageResource(R.drawable.unfold);
				tv_help_video.setVisibility(View.GONE);
				video = true;
			}
			break;
		}
	}
}
