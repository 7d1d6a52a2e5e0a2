/*
 * Shows one withdrawal record on screen. onCreate reads the record id from the "drawCash_recordId"
 * extra, binds the views in initView, then starts GetUserWithdrawInfo. That task shows the loading
 * dialog, fetches the record through WebServices on a background thread, and fills every view in
 * onPostExecute. A null result shows a toast instead, and the views keep their layout defaults.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.DrawDetailsModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DrawDetailsActivity extends Activity {
    /**
     * Holds the activity itself so the inner task and the click listener can pass it as the
     * Context.
     */
    private DrawDetailsActivity me;
    private Utils utils;
    private DialogUtil loadingDialog;

    private ImageView iv_drawdetails_icon;
    private ImageView iv_drawdetails_ifgrh;

    private TextView tv_drawdetails_nickname;
    private TextView tv_drawdetails_money;
    private TextView tv_drawdetails_type;
    private TextView tv_drawdetails_desc;
    private TextView tv_drawdetails_ctime;
    private TextView tv_drawdetails_atime;
    private TextView tv_drawdetails_payno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawdetails);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        // Created before the task starts, because onPreExecute shows this dialog and onPostExecute
        // dismisses it.
        loadingDialog = new DialogUtil(me, "加载中，请稍候~");

        String drawCash_recordId = getIntent().getStringExtra("drawCash_recordId");
        // Must run before the task starts: onPostExecute writes into the view fields that this
        // call assigns.
        initView();

        // The record id is the task's only parameter and is read back as strings[0]; a missing
        // extra is passed on as null.
        new GetUserWithdrawInfo().execute(drawCash_recordId);
    }

    private void initView() {
        utils.setStatusBar(this, Color.WHITE);

        RelativeLayout rl_drawdetails_back = (RelativeLayout) findViewById(R.id.rl_drawdetails_back);
        rl_drawdetails_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_drawdetails_icon = (ImageView) findViewById(R.id.iv_drawdetails_icon);
        iv_drawdetails_ifgrh = (ImageView) findViewById(R.id.iv_drawdetails_ifgrh);

        tv_drawdetails_nickname = (TextView) findViewById(R.id.tv_drawdetails_nickname);
        tv_drawdetails_money = (TextView) findViewById(R.id.tv_drawdetails_money);
        tv_drawdetails_type = (TextView) findViewById(R.id.tv_drawdetails_type);
        tv_drawdetails_desc = (TextView) findViewById(R.id.tv_drawdetails_desc);
        tv_drawdetails_ctime = (TextView) findViewById(R.id.tv_drawdetails_ctime);
        tv_drawdetails_atime = (TextView) findViewById(R.id.tv_drawdetails_atime);
        tv_drawdetails_payno = (TextView) findViewById(R.id.tv_drawdetails_payno);

    }

    private class GetUserWithdrawInfo extends AsyncTask<String, Void, DrawDetailsModle.DrawDetails>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected DrawDetailsModle.DrawDetails doInBackground(String... strings) {
            // Runs off the main thread. Whatever WebServices returns, including null, goes
            // unchanged to onPostExecute.
            return WebServices.GetUserWithdrawInfo(me, strings[0]);
        }

        @Override
        protected void onPostExecute(DrawDetailsModle.DrawDetails drawDetails) {
            super.onPostExecute(drawDetails);
            // the user went back while the request ran: the screen and its dialog are gone
            if (isDestroyed()) {
                return;
            }
            // Dismissed only after the destroyed check, so a closed screen's dialog is never
            // touched.
            loadingDialog.dismiss();
            if (drawDetails != null) {
                // Loads the avatar into a circle crop with a 1000 ms cross-fade, showing
                // mine_grh... rather mine_icon_wdl as the placeholder until it arrives.
                Glide.with(me)
                        .load(drawDetails.user_avatar)
                        .placeholder(R.drawable.mine_icon_wdl)
                        .bitmapTransform(new CropCircleTransformation(me))
                        .crossFade(1000)
                        .into(iv_drawdetails_icon);
                // The text "null" and "0" both count as no reporter and pick mine_grh; any other
                // id picks mine_mth. equals is called on the field, so it must not be null here.
                if (drawDetails.reporter_id.equals("null") || drawDetails.reporter_id.equals("0")) {
                    iv_drawdetails_ifgrh.setImageResource(R.drawable.mine_grh);
                } else {
                    iv_drawdetails_ifgrh.setImageResource(R.drawable.mine_mth);
                }
                tv_drawdetails_nickname.setText(drawDetails.nick_name);
                tv_drawdetails_money.setText(utils.getIntOO(drawDetails.fact_money, ""));
                tv_drawdetails_type.setText(drawDetails.pay_type);
                // Only status "0" counts as under review and leaves the arrival time blank. Any
                // other status is shown as paid and needs a numeric arrive_time.
                if (drawDetails.status.equals("0")) {
                    tv_drawdetails_desc.setText("审核中");
                    tv_drawdetails_atime.setText("");
                } else {
                    tv_drawdetails_desc.setText("已打款");
                    // Times arrive as Unix seconds and are multiplied by 1000 into milliseconds
                    // before formatting, e.g. "1500" becomes 1500000 ms. Text that is not a number
                    // throws in parseLong.
                    tv_drawdetails_atime.setText(utils.formatDateTime1(Long.parseLong(drawDetails.arrive_time) * 1000));
                }
                tv_drawdetails_ctime.setText(utils.formatDateTime1(Long.parseLong(drawDetails.create_time) * 1000));
                tv_drawdetails_payno.setText(drawDetails.pay_no);
            } else {
                Toast.makeText(me, "网络繁忙，稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
