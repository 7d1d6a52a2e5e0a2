/*
 * Shows the details of one live event, picked by the "liveID" intent extra. onCreate wires the
 * back button, then starts GetLiveInfo, which shows a loading dialog and fetches the record off
 * the UI thread into the live field. On a non-null result, onPostExecute calls init, which fills
 * the text views from that field. init therefore must run only after a fetch has stored a record.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

public class WatchLiveMore extends Activity{

    private Utils utils;
    private AppConfig config;
    /**
     * Holds this activity so the inner task can use it as a Context.
     */
    private WatchLiveMore me;
    private DialogUtil loadingDialog;
    private String liveID;
    /**
     * Written by GetLiveInfo on its worker thread and read by init on the UI thread, after
     * onPostExecute has checked it is non-null.
     */
    private LiveModle live;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livemore);
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new WatchLiveMoreBackListener(this));
        me = this ;
        loadingDialog = new DialogUtil(me,"加载中，请稍后~");
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        config = AppConfig.getInstance();
        liveID = getIntent().getStringExtra("liveID");
        // Started last, because onPreExecute needs loadingDialog and init needs utils and config,
        // all set above.
        new GetLiveInfo().execute();
    }

    private class GetLiveInfo extends AsyncTask<String, Void, LiveModle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected LiveModle doInBackground(String... params) {
            // Stored in the field as well as returned, because init reads the field rather than
            // the parameter passed to onPostExecute.
            live = WebServices.liveInfo(me,liveID);
            return live;
        }

        @Override
        protected void onPostExecute(LiveModle liveModle) {
            super.onPostExecute(liveModle);
            loadingDialog.dismiss();
            // A null result from the fetch shows a message and init() is not run.
            if (liveModle == null) {
                Toast.makeText(me, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.e("LiveContentActivityliveModle",liveModle.toString());
            init();
        }
    }


    /**
     * Assumes live is non-null. start_time is multiplied by 1000L, so the product is a long and an
     * int value such as 1700000000 becomes 1700000000000 without overflowing before it is
     * formatted.
     */
    private void init(){

        Utils.setStatusBar(this,Color.WHITE);

        ((TextView)findViewById(R.id.tv_livecon_apply_name)).setText(live.full_names);
        ((TextView)findViewById(R.id.tv_livecon_start_time)).setText(utils.formatDateTime1(live.start_time*1000L));
        ((TextView)findViewById(R.id.tv_livecon_address)).setText(live.address);
        ((TextView)findViewById(R.id.tv_livecon_title)).setText(live.title);
        ((TextView)findViewById(R.id.tv_livecon_intro)).setText(live.intro);
        ((TextView)findViewById(R.id.tv_livemore_t3)).setText("详细联系："+config.readConfig("livePhone","000-00000000"));
    }

}
