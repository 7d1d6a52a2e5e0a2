/*
 * Collects an account number from the user and returns it to the calling activity. Tapping the
 * center text sends the text as the "number" extra with result code 110 and closes the screen. The
 * back button closes without setting a result, so the caller gets the default canceled result.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.util.Utils;

public class DrawAccountActivity extends Activity {

    EditText et_drawaccount_number;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawaccount);
        utils = Utils.getInstance();
        utils.StatusBarLightMode(this);
        init();
    }

    private void init() {
        Utils.setStatusBar(this, Color.WHITE);
        et_drawaccount_number = (EditText) findViewById(R.id.et_drawaccount_number);
        RelativeLayout rl_drawaccount_back = (RelativeLayout) findViewById(R.id.rl_drawaccount_back);
        rl_drawaccount_back.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_drawaccount_center = (TextView) findViewById(R.id.tv_drawaccount_center);
        tv_drawaccount_center.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                // The text is sent exactly as typed, with no check, including when it is empty.
                String erja = et_drawaccount_number.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("number", erja);
                // Callers see code 110 here, not RESULT_OK.
                setResult(110, intent);
                finish();
            }
        });
    }
}
