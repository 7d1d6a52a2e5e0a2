/*
 * Shows one notice by reading its id from the launching intent and the user token from AppConfig.
 * It fetches the notice off the UI thread with GetBroadcast, then fills the title, formatted time
 * and content views. While the request runs, a loading dialog is shown.
 */
package com.jalmezo.jianwei.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.modle.BroadcastModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

/**
 * 公告详情
 */
public class BroadcastContentActivity extends BaseActivity {

    /**
     * Same object as this, kept so the inner AsyncTask and helpers can use it as the Context.
     */
    private BroadcastContentActivity me;

    private String userToken;
    /**
     * Falls back to 0 when the intent carries no "noticeId" extra; that 0 is still sent to the
     * server.
     */
    private int noticeId;
    private Utils utils;

    private Dialog loadingDialog;

    private TextView tv_brodcontent_title, tv_brodcontent_time, tv_brodcontent_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brodcast_content);


        noticeId = getIntent().getIntExtra("noticeId", 0);

        // Defaults to the string "0" when no token has been stored.
        userToken = AppConfig.getInstance().readConfig("userToken", "0");
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);
        Utils.setStatusBar(me, Color.WHITE);

        // Created here and shown or dismissed by GetBroadcast, so it must exist before the task
        // starts.
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");

        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new BackClickListener(this));

        tv_brodcontent_title = findViewById(R.id.tv_brodcontent_title);
        tv_brodcontent_time = findViewById(R.id.tv_brodcontent_time);
        tv_brodcontent_content = findViewById(R.id.tv_brodcontent_content);

        // Runs once per creation; views and the dialog above must already be set up because
        // onPostExecute writes to them.
        new GetBroadcast().execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see the new intent; the notice on screen was read from the
        // intent in onCreate.
        setIntent(intent);
    }

    /**
     * Loads the notice on a background thread and writes the result to the views on the UI thread;
     * it takes no arguments and reads the activity's fields.
     */
    private class GetBroadcast extends AsyncTask<String, Void, BroadcastModle>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected BroadcastModle doInBackground(String... strings) {
            return WebServices.GetBroadcast(me, userToken, noticeId);
        }

        @Override
        protected void onPostExecute(BroadcastModle broadcastModle) {
            super.onPostExecute(broadcastModle);
            loadingDialog.dismiss();
            // A null result is the only failure case handled; the views keep their layout text and
            // a long toast is shown.
            if(broadcastModle == null){
                Toast.makeText(me, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG).show();
            }else{
                tv_brodcontent_title.setText(broadcastModle.title);
                tv_brodcontent_time.setText(Utils.getInstance().formatDateTime3(broadcastModle.createTime));
                tv_brodcontent_content.setText(broadcastModle.content);
            }
        }
    }
}
