/*
 * Shows the details of one live record that the server returns for the "liveID" intent extra.
 * onCreate builds the shared helpers and loading dialog, wires the header back button to
 * LiveEndBackListener, binds the text views in init and then starts GetLiveInfo. GetLiveInfo shows
 * the dialog, fetches a LiveModle off the UI thread, then dismisses the dialog and fills five text
 * views from it.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

public class LiveEndActivity extends Activity {
    /**
     * This activity, kept as the Context for the dialog, the utilities and the web call made
     * inside GetLiveInfo.
     */
    private LiveEndActivity me;
    private AppConfig config;
    private Utils utils;
    private String liveID;

    private TextView tv_liveend_apply_name;
    private TextView tv_liveend_start_time;
    private TextView tv_liveend_address;
    private TextView tv_liveend_intro;
    private TextView tv_liveend_title;
    private DialogUtil loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveend);
        me = this;
        config = AppConfig.getInstance();
        // Created before GetLiveInfo is executed, because onPreExecute shows this dialog and
        // onPostExecute dismisses it.
        loadingDialog = new DialogUtil(me,"加载中，请稍后~");
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);
        // Id of the record to load; it is passed unchanged to WebServices.liveInfo.
        liveID = getIntent().getStringExtra("liveID");
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new LiveEndBackListener(this));
        // init binds the views that onPostExecute writes to, so it must run before the task is
        // started.
        init();
        GetLiveInfo get = new GetLiveInfo();
        get.execute();
    }

    private void init(){
        Utils.setStatusBar(this,-1);
        tv_liveend_apply_name = (TextView) findViewById(R.id.tv_liveend_apply_name);
        tv_liveend_start_time = (TextView) findViewById(R.id.tv_liveend_start_time);
        tv_liveend_address = (TextView) findViewById(R.id.tv_liveend_address);
        tv_liveend_intro = (TextView) findViewById(R.id.tv_liveend_intro);
        tv_liveend_title = (TextView) findViewById(R.id.tv_liveend_title);
        TextView tv_liveend_t3 = (TextView) findViewById(R.id.tv_liveend_t3);
        // Reads the "livePhone" entry from AppConfig, passing a fallback string, and puts a
        // contact-phone label in front of it.
        tv_liveend_t3.setText("联系电话：" + config.readConfig("livePhone", "000-00000000"));
    }

    private class GetLiveInfo extends AsyncTask<String,Void, LiveModle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected LiveModle doInBackground(String... strings) {
            // Runs on a background thread; whatever liveInfo returns is handed to onPostExecute on
            // the UI thread.
            return WebServices.liveInfo(me, liveID);
        }

        @Override
        protected void onPostExecute(LiveModle liveModle) {
            super.onPostExecute(liveModle);
            loadingDialog.dismiss();
            Logger.e("LiveContentActivityliveModle",liveModle.toString());
            tv_liveend_apply_name.setText(liveModle.full_names);
            // start_time is multiplied by 1000 before formatDateTime1 is called, so 1500000000
            // becomes 1500000000000.
            tv_liveend_start_time.setText(utils.formatDateTime1(liveModle.start_time * 1000));
            tv_liveend_address.setText(liveModle.address);
            tv_liveend_intro.setText(liveModle.intro);
            tv_liveend_title.setText(liveModle.title);
        }
    }
}
