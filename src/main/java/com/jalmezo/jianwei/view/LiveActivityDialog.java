/*
 * An activity-based chooser for the live-stream orientation. It returns result code 101 for
 * horizontal and 102 for vertical, each with an empty Intent. The close button finishes without
 * calling setResult, so the caller gets the default cancelled result. The horizontal option starts
 * out selected.
 */
package com.jalmezo.jianwei.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;

public class LiveActivityDialog extends Activity implements View.OnClickListener {
    private Intent in;
    private RelativeLayout rl_dialog_cancel;
    private RelativeLayout live_dialog_hor;

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_dialog_close: //关闭
                finish();
                break;
            case R.id.live_dialog_hor: //横屏直播
                setResult(101, in);
                finish();
                break;
            case R.id.live_dialog_ver: //竖屏直播
                // Clears the horizontal option's preselected state just before returning the
                // vertical result.
                live_dialog_hor.setSelected(false);
                setResult(102, in);
                finish();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_dialog);
        in = new Intent();
        initView();
    }

    private void initView() {
        ImageView live_dialog_close = findViewById(R.id.live_dialog_close);
        live_dialog_close.setOnClickListener(this);
        live_dialog_hor = findViewById(R.id.live_dialog_hor);
        // Preselects horizontal as the highlighted default when the chooser opens.
        live_dialog_hor.setSelected(true);
        live_dialog_hor.setOnClickListener(this);
        RelativeLayout live_dialog_ver = findViewById(R.id.live_dialog_ver);
        live_dialog_ver.setOnClickListener(this);

    }
}
