/*
 * Shows an update prompt as an activity, filled from the "title", "isForce" and "content" extras,
 * and hands the user's choice back to the caller in the "tag" extra of its result Intent. The
 * update is optional only when isForce equals "0". In that case the cancel button and the back key
 * return "cancel". Any other value, including a missing extra, makes them return "out". The
 * upgrade button always returns "affirm". Buttons set result code 1010 and the back key sets 10.
 */
package com.jalmezo.jianwei.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;

public class ActivityUpdateDialog extends Activity implements View.OnClickListener {

    /**
     * Single result Intent, created in onCreate before initView, so every click and back-key path
     * can add its "tag" extra to the same object.
     */
    private Intent in;
    private RelativeLayout rl_dialog_cancel;
    private String title;
    private String isForce;
    private String content;
    private String tag;

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_cancel: //取消
                // "0".equals(...) does not throw on null, so a missing isForce extra falls through
                // to the forced branch.
                if ("0".equals(isForce)) {
                    in.putExtra("tag", "cancel");
                    setResult(1010, in);
                    finish();
                } else {  //强制更新
                    in.putExtra("tag", "out");
                    setResult(1010, in);
                    finish();
                }
                break;
            case R.id.rl_dialog_affirm: //升级
                in.putExtra("tag", "affirm");
                setResult(1010, in);
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        title = getIntent().getStringExtra("title");
        isForce = getIntent().getStringExtra("isForce");
        content = getIntent().getStringExtra("content");
        in = new Intent();
        initView();
    }

    private void initView() {
        TextView content = findViewById(R.id.tv_dialog_content);
        TextView contents = findViewById(R.id.tv_dialog_contents);
        rl_dialog_cancel = findViewById(R.id.rl_dialog_cancel);
        TextView tv_dialog_cancel = findViewById(R.id.tv_dialog_cancel);
        RelativeLayout rl_dialog_affirm = findViewById(R.id.rl_dialog_affirm);
        TextView tv_dialog_affirm = findViewById(R.id.tv_dialog_affirm);
        // String concatenation turns a missing title extra into the text "null".
        content.setText("更新见微" + title);
        contents.setText(this.content);
        // Only the cancel label changes between the two modes; the affirm label is the same in
        // both.
        if ("0".equals(isForce)) { //是否强制更新
            tv_dialog_cancel.setText("取消");
            tv_dialog_affirm.setText("升级");
        } else {
            tv_dialog_cancel.setText("退出");
            tv_dialog_affirm.setText("升级");
        }
        rl_dialog_cancel.setOnClickListener(this);
        rl_dialog_affirm.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so super.onKeyDown never runs its default
        // back handling for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("0".equals(isForce)) {
                in.putExtra("tag", "cancel");
                // The result code here is 10, not the 1010 the buttons use, though the tag values
                // match the cancel button's.
                setResult(10, in);
                finish();
            } else {
                in.putExtra("tag", "out");
                setResult(10, in);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
