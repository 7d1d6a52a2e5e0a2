/*
 * A single-field editor whose hint comes from the "tag" extra, either "title" or "address".
 * Non-empty text is returned to the caller as the "content" extra with RESULT_OK. The back header
 * finishes without setting a result.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.util.Utils;

/**
 * 实时电台-设置界面
 */
public class LiveSetActivity extends Activity
{

	EditText et_liveset_content;
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveset);
		utils = Utils.getInstance();
		utils.StatusBarLightMode(this);
		Utils.setStatusBar(this, -1);
		RelativeLayout rl_head_back = (RelativeLayout) findViewById(R.id.rl_head_back);
		rl_head_back.setOnClickListener(new OnClickListener()
		{
			@Override
			@SingleClick
			public void onClick(View v)
			{
				// No setResult call here, so the caller receives the default RESULT_CANCELED.
				finish();
			}
		});
		TextView tv_liveset_title = (TextView) findViewById(R.id.tv_liveset_title);

		et_liveset_content = (EditText) findViewById(R.id.et_liveset_content);

		// The "tag" extra must be present, since equals is called on it directly; any value other
		// than "title" or "address" keeps the layout's own hint.
		String tage = getIntent().getStringExtra("tag");

		if (tage.equals("title"))
		{
			et_liveset_content.setHint("请填写直播标题");

		}
		else if (tage.equals("address"))
		{
			et_liveset_content.setHint("请填写直播地址");
		}

		Button btn_liveset_OK = (Button) findViewById(R.id.btn_liveset_OK);
		btn_liveset_OK.setOnClickListener(new OnClickListener()
		{
			@Override
			@SingleClick
			public void onClick(View v)
			{
				String content = et_liveset_content.getText().toString();
				// isEmpty checks only the length, so a whitespace-only entry is still returned,
				// while empty input keeps the screen open with a toast.
				if (TextUtils.isEmpty(content))
				{
					Toast.makeText(getApplicationContext(), "填写内容不能为空", Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("content", content);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

	}
}
