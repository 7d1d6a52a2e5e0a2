/*
 * Shows a version-notes layout with a white light-mode status bar and closes when the header back
 * area is tapped, ignoring taps that ClickUtil flags as fast repeats.
 */
package com.jalmezo.jianwei.activity.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Utils;

public class VersionExplainActivity extends Activity {
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);

		utils = Utils.getInstance();
		// Light mode is applied before the white colour so the status bar icons stay readable on
		// the white background.
		utils.StatusBarLightMode(this);
		utils.setStatusBar(this, Color.WHITE);

		((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 过滤快速重复点击
				if (view == null) {
					return;
				}
				if (ClickUtil.isFastDoubleClick(view)) {
					Log.d("SingleClickAspect", "fast click filter");
					return;
				}
				// Closing the activity returns the user to the screen that opened it.
				finish();
			}
		});
	}
}
