/*
 * Shows one income record, looked up by the orderId extra. onCreate binds the views and reads the
 * signed-in user's nickname from AppConfig, then starts GetUserIncomeInfo. That task fetches the
 * record off the main thread and fills every view in onPostExecute. nickname is assigned before
 * the task starts, so it is already set when the result is shown.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.RewardDetailsModle.RewardDetails;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;

/**
 * 收入详情
 */
public class IncomeDetailsActivity extends Activity {
    private IncomeDetailsActivity me;
    private Utils utils;
    private DialogUtil loadingDialog;    //Dialog 加载

    private ImageView iv_incomedetails_icon;//用户头像
    private ImageView iv_incomedetails_ifgrh;//账号类型标识
    private TextView tv_incomedetails_nickname;//用户昵称
    private TextView tv_incomedetails_money;//打赏总金额
    private TextView tv_incomedetails_type;//支付类型
    private TextView tv_incomedetails_desc;//打赏留言
    private TextView tv_incomedetails_skname;//收款方
    private TextView tv_incomedetails_fkname;//付款方

    private TextView tv_incomedetails_time;//打赏时间
    private TextView tv_incomedetails_tradeno;//交易号

    private String nickname;//用户昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomedetails);
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);
        loadingDialog = new DialogUtil(me, "加载中，请稍候~");
        Intent intent=getIntent();
        // RewardClickListener puts the tapped reward's order_id under this key.
        String orderId=intent.getStringExtra("orderId");
        initView();
        // Shown as the receiving party; an empty string is used when no nickname is stored.
        nickname = AppConfig.getInstance().readConfig("nickname", "");
        new GetUserIncomeInfo().execute(orderId);
    }

    private void initView() {
        Utils.setStatusBar(IncomeDetailsActivity.this, Color.WHITE);
        RelativeLayout rl_incomedetails_back = (RelativeLayout) findViewById(R.id.rl_incomedetails_back);
        rl_incomedetails_back.setOnClickListener(new DetailsBackClickListener(this));

        iv_incomedetails_icon = (ImageView) findViewById(R.id.iv_incomedetails_icon);
        iv_incomedetails_ifgrh = (ImageView) findViewById(R.id.iv_incomedetails_ifgrh);
        tv_incomedetails_nickname = (TextView) findViewById(R.id.tv_incomedetails_nickname);
        tv_incomedetails_money = (TextView) findViewById(R.id.tv_incomedetails_money);
        tv_incomedetails_type = (TextView) findViewById(R.id.tv_incomedetails_type);
        tv_incomedetails_desc = (TextView) findViewById(R.id.tv_incomedetails_desc);
        tv_incomedetails_skname = (TextView) findViewById(R.id.tv_incomedetails_skname);
        tv_incomedetails_fkname = (TextView) findViewById(R.id.tv_incomedetails_fkname);
        tv_incomedetails_time = (TextView) findViewById(R.id.tv_incomedetails_time);
        tv_incomedetails_tradeno = (TextView) findViewById(R.id.tv_incomedetails_tradeno);
    }

    /**
     * 获取收入详情
     */
    private class GetUserIncomeInfo extends AsyncTask<String, Void, RewardDetails> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }


        @Override
        protected RewardDetails doInBackground(String... arg0) {
            // arg0[0] is the orderId passed to execute.
            return WebServices.GetUserIncomeInfo(me,arg0[0]);
        }

        @Override
        protected void onPostExecute(RewardDetails details) {
            super.onPostExecute(details);
            // the user went back while the request ran: the screen and its dialog are gone
            if (isDestroyed()) {
                return;
            }
            // Dismissed only after the destroyed check, so the dialog is never touched once the
            // screen is gone.
            loadingDialog.dismiss();
            if (details != null) {
                //用户头像
                Glide.with(me).load(details.user_avatar).placeholder(R.drawable.mine_icon_wdl).
                        crossFade(1000).into(iv_incomedetails_icon);
                // reporter_id arrives as a string: "null" or "0" selects one badge, and any other
                // value selects the other. It must not be null, since equals is called on it.
                if (details.reporter_id.equals("null") || details.reporter_id.equals("0")){
                    iv_incomedetails_ifgrh.setImageResource(R.drawable.mine_grh);
                }else {
                    iv_incomedetails_ifgrh.setImageResource(R.drawable.mine_mth);
                }
                tv_incomedetails_nickname.setText(details.nick_name);
                tv_incomedetails_money.setText(utils.getIntOO(details.money, ""));//打赏金额
                tv_incomedetails_type.setText(details.pay_type);//支付类型

                // An empty message falls back to a fixed label rather than leaving the field
                // blank.
                if (details.desc.isEmpty()){
                    tv_incomedetails_desc.setText("打赏");
                }else {
                    tv_incomedetails_desc.setText(details.desc);//打赏留言
                }
                // The receiver shows the current user's stored nickname, and the payer shows the
                // record's nick_name.
                tv_incomedetails_skname.setText(nickname);
                tv_incomedetails_fkname.setText(details.nick_name);

                // create_time is in seconds and is scaled to milliseconds for formatting, for
                // example 1500000000 becomes 1500000000000.
                tv_incomedetails_time.setText(utils.formatDateTime1(Long.parseLong(details.create_time) * 1000));
                tv_incomedetails_tradeno.setText(details.third_trade_no);
            } else {
                // On a null result only a toast appears; the views keep their layout defaults.
                Toast.makeText(me, "网络繁忙，稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
