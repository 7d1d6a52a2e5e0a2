/*
 * Shows the details of one reward order, whose id arrives as the orderId extra. onCreate binds the
 * views, reads the stored nickname and starts an AsyncTask that fetches the details through
 * WebServices.GetUserRewardInfo. onPostExecute fills every view from the result, or shows a toast
 * when the result is null. Payee fields come from the result, while the payer name is the locally
 * stored nickname.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.RewardDetailsModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;

/*
 * 打赏详情activity
 */
public class RewardDetailsActivity extends Activity {
    private RewardDetailsActivity me;
    private Utils utils;// 工具类
    private DialogUtil loadingDialog;// 加载提示

    /**
     * Read from AppConfig under the key nickname, with an empty string as the default, and shown
     * as the payer.
     */
    private String nickname;// 登录用户昵称

    private ImageView iv_scandetails_icon;// 收款人头像
    private ImageView iv_scandetails_ifgrh;// 收款人类型标志
    private TextView tv_scandetails_nickname;// 收款人昵称
    private TextView tv_scandetails_money;// 打赏金额
    private TextView tv_scandetails_type;// 支付方式
    private TextView tv_scandetails_desc;// 打赏说明
    private TextView tv_scandetails_skname;// 收款人
    private TextView tv_scandetails_fkname;// 付款人
    private TextView tv_scandetails_time;// 打赏时间
    private TextView tv_scandetails_tradeno;// 交易单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarddetails);
        me = this;
        utils = Utils.getInstance();
        Utils.StatusBarLightMode(me);

        loadingDialog = new DialogUtil(me, "加载中，请稍候~");

        // Null when the activity is started without this extra; it is passed unchanged to the
        // request.
        String orderId = getIntent().getStringExtra("orderId");

        initView();
        nickname = AppConfig.getInstance().readConfig("nickname", "");
        // The dialog and views are set up before execute, because execute runs onPreExecute at
        // once and that shows the dialog.
        new GetUserRewardList().execute(orderId);
    }

    //初始化
    private void initView() {
        Utils.setStatusBar(this, 0xFFFFFFFF);

        // 返回
        RelativeLayout rl_scandetails_back = (RelativeLayout) findViewById(R.id.rl_scandetails_back);
        rl_scandetails_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_scandetails_icon = (ImageView) findViewById(R.id.iv_scandetails_icon);
        iv_scandetails_ifgrh = (ImageView) findViewById(R.id.iv_scandetails_ifgrh);
        tv_scandetails_nickname = (TextView) findViewById(R.id.tv_scandetails_nickname);
        tv_scandetails_money = (TextView) findViewById(R.id.tv_scandetails_money);
        tv_scandetails_type = (TextView) findViewById(R.id.tv_scandetails_type);
        tv_scandetails_desc = (TextView) findViewById(R.id.tv_scandetails_desc);
        tv_scandetails_skname = (TextView) findViewById(R.id.tv_scandetails_skname);
        tv_scandetails_fkname = (TextView) findViewById(R.id.tv_scandetails_fkname);
        tv_scandetails_time = (TextView) findViewById(R.id.tv_scandetails_time);
        tv_scandetails_tradeno = (TextView) findViewById(R.id.tv_scandetails_tradeno);
    }

    /**
     * 获取打赏详情
     */
    private class GetUserRewardList extends AsyncTask<String, Void, RewardDetailsModle.RewardDetails> {
        public GetUserRewardList() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected RewardDetailsModle.RewardDetails doInBackground(String... params) {
            return WebServices.GetUserRewardInfo(me, params[0]);
        }

        @Override
        protected void onPostExecute(RewardDetailsModle.RewardDetails result) {
            super.onPostExecute(result);
            // the user went back while the request ran: the screen and its dialog are gone
            if (isDestroyed()) {
                return;
            }
            loadingDialog.dismiss();
            if (result != null) {
                // Glide shows the placeholder until the avatar loads, then fades it in over 1000
                // ms.
                Glide.with(me).load(result.user_avatar).placeholder(R.drawable.mine_icon_wdl).crossFade(1000).into(iv_scandetails_icon);
                // reporter_id is compared as text: the string "null" or "0" gets the mine_grh
                // badge, and any other value gets the mine_mth badge.
                if (result.reporter_id.equals("null") || result.reporter_id.equals("0")) {
                    iv_scandetails_ifgrh.setImageResource(R.drawable.mine_grh);
                } else {
                    iv_scandetails_ifgrh.setImageResource(R.drawable.mine_mth);
                }
                tv_scandetails_nickname.setText(result.nick_name);
                tv_scandetails_money.setText(utils.getIntOO(result.money, ""));
                tv_scandetails_type.setText(result.pay_type);
                // An empty description falls back to the fixed label 打赏.
                if (result.desc.isEmpty()) {
                    tv_scandetails_desc.setText("打赏");
                } else {
                    tv_scandetails_desc.setText(result.desc);
                }
                // The payee name reuses nick_name from the result, the same value shown in the
                // header.
                tv_scandetails_skname.setText(result.nick_name);
                tv_scandetails_fkname.setText(nickname);
                // create_time is in seconds and is scaled to milliseconds before formatting.
                tv_scandetails_time.setText(utils.formatDateTime1(Long.parseLong(result.create_time) * 1000));
                tv_scandetails_tradeno.setText(result.third_trade_no);
            } else {
                Toast.makeText(me, "网络繁忙，稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
