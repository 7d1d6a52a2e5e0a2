/*
 * Lets the viewer pick one of six fixed reward amounts for a live host and pay for it with WeChat
 * Pay or Alipay. Tapping a tile stores its label and amount, and change() resets the tile picked
 * before it. Each pay button checks the amount and then runs an AsyncTask that asks WebServices
 * for signed order data, passing the amount in cents. A WeChat payment is noticed in onResume
 * through a "WXpay" config flag, and an Alipay result comes back through mHandler. Once the order
 * info is confirmed, a chat message about the reward is broadcast to the live room receiver.
 */
package com.jalmezo.jianwei.activity.watch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.PayResultModle;
import com.jalmezo.jianwei.modle.WXPayModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardDialog extends Activity implements View.OnClickListener {


    private AwardDialog me;
    private IWXAPI wxapi;
    private String avatar, nickname, userId, group_id, userToken, liveUserID, liveNickname, liveId;

    private AppConfig config;
    /**
     * Each tile has two text views, tv_award_N and tv_award_wN, which are always recoloured
     * together on select and reset.
     */
    private TextView  tv_award_1, tv_award_2, tv_award_3, tv_award_4, tv_award_5, tv_award_6,
            tv_award_w1, tv_award_w2, tv_award_w3, tv_award_w4, tv_award_w5, tv_award_w6;
    /**
     * This one intent object is reused for every reward broadcast, so each send overwrites the
     * extras of the last one.
     */
    private Intent intent1 = new Intent("com.jalmezo.jianwei.LiveRoomRECEIVER");
    /**
     * The reward chat text is built in onPostExecute and used both in the server payload and in
     * the local message JSON.
     */
    private String et_chat_send;
    private WXPayModle.Wxpay info;
    /**
     * Out-trade number of a WeChat order, restored from saved state so that onResume can still
     * query the order if the activity was recreated while WeChat was in front.
     */
    private String wxOutTradeNo;


    private RelativeLayout rl_award_1, rl_award_2, rl_award_3, rl_award_4, rl_award_5, rl_award_6;
    /**
     * awardAmount is in yuan with two decimals, such as "30.00". awardText is the tile label,
     * which change() matches to find the tile to reset.
     */
    private String awardAmount, awardText;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * results posted from the Alipay pay thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {

                // Wraps the result map that payV2 returned on the pay thread.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);


                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();


                // Only status "9000" takes the success path. Every other status shows a failure
                // toast and leaves the dialog open.
                if (TextUtils.equals(resultStatus, "9000")) {

                    PayResultModle payResultModle = JSONUtil.fromJson(resultInfo,
                            new TypeToken<PayResultModle>() {
                            });
                    Logger.e("payResultModle",payResultModle.alipay_trade_app_pay_response.toString());

                    // total_amount is in yuan. For example, "6.00" becomes 600.0, and money + ""
                    // is passed on as "600.0".
                    Double money =
                            Double.parseDouble(payResultModle.alipay_trade_app_pay_response.total_amount) * 100;

                    new GetAlipayOrderInfo().execute(money + "",
                            payResultModle.alipay_trade_app_pay_response.trade_no,
                            payResultModle.alipay_trade_app_pay_response.out_trade_no);
                    // The dialog closes at once, while GetAlipayOrderInfo keeps running and does
                    // its broadcast when it finishes.
                    finish();
                } else {

                    Toast.makeText(me, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        me = this;

        setContentView(R.layout.activity_award_dialog);

        wxapi = WXAPIFactory.createWXAPI(me, "YOUR_WX_APP_ID", false);

        wxapi.registerApp("YOUR_WX_APP_ID");


        config = AppConfig.getInstance();

        nickname = config.readConfig("nickname", "");

        avatar = config.readConfig("avatar", "");


        userId = config.readConfig("userId", "");

        group_id = config.readConfig("group_id", "");

        userToken = config.readConfig("userToken", "");

        liveUserID = config.readConfig("liveUserID", "");

        liveNickname = config.readConfig("liveNickname", "");

        Bundle bundle = getIntent().getExtras();

        // The launching intent must carry extras that include liveId, because getExtras is used
        // here without a null check.
        liveId = bundle.getString("liveId");

        // With the default "0", the pay buttons fail validation until a tile is picked, because
        // the amount must be above zero.
        awardAmount = "0";

        if (savedInstanceState != null) {
            wxOutTradeNo = savedInstanceState.getString("wxOutTradeNo");
            awardAmount = savedInstanceState.getString("awardAmount", "0");
        }

        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (info != null) {
            // Only the out-trade number is kept. After recreation info is null, and onResume falls
            // back to this value.
            outState.putString("wxOutTradeNo", info.out_trade_no);
        }
        outState.putString("awardAmount", awardAmount);
    }

    private void initView() {

        ImageView iv_award_close = findViewById(R.id.iv_award_close);
        iv_award_close.setOnClickListener(me);

        tv_award_1 = findViewById(R.id.tv_award_1);
        tv_award_2 = findViewById(R.id.tv_award_2);
        tv_award_3 = findViewById(R.id.tv_award_3);
        tv_award_4 = findViewById(R.id.tv_award_4);
        tv_award_5 = findViewById(R.id.tv_award_5);
        tv_award_6 = findViewById(R.id.tv_award_6);
        tv_award_w1 = findViewById(R.id.tv_award_w1);
        tv_award_w2 = findViewById(R.id.tv_award_w2);
        tv_award_w3 = findViewById(R.id.tv_award_w3);
        tv_award_w4 = findViewById(R.id.tv_award_w4);
        tv_award_w5 = findViewById(R.id.tv_award_w5);
        tv_award_w6 = findViewById(R.id.tv_award_w6);

        rl_award_1 = findViewById(R.id.rl_award_1);
        rl_award_1.setOnClickListener(me);

        rl_award_2 = findViewById(R.id.rl_award_2);
        rl_award_2.setOnClickListener(me);
        rl_award_3 = findViewById(R.id.rl_award_3);
        rl_award_3.setOnClickListener(me);
        rl_award_4 = findViewById(R.id.rl_award_4);
        rl_award_4.setOnClickListener(me);
        rl_award_5 = findViewById(R.id.rl_award_5);
        rl_award_5.setOnClickListener(me);
        rl_award_6 = findViewById(R.id.rl_award_6);
        rl_award_6.setOnClickListener(me);


        TextView tv_award_wx = findViewById(R.id.tv_award_wx);
        tv_award_wx.setOnClickListener(me);
        TextView tv_award_zfb = findViewById(R.id.tv_award_zfb);
        tv_award_zfb.setOnClickListener(me);

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_award_close:
                finish();
                break;

            // The previous tile is reset before awardText is overwritten. This is skipped on the
            // first pick, when awardText is still null. Tapping the same tile again resets it and
            // then highlights it again.
            case R.id.rl_award_1:
                if (!TextUtils.isEmpty(awardText)) {
                    change(awardText);
                }

                awardText = "1元";
                awardAmount = "1.00";
                tv_award_1.setTextColor(Color.parseColor("#FFFF4049"));
                tv_award_w1.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_1.setBackgroundResource(R.drawable.award_shape1);
                break;

            case R.id.rl_award_2:
                if (!TextUtils.isEmpty(awardText)) {
                    change(awardText);
                }
                awardText = "6元";
                awardAmount = "6.00";
                tv_award_2.setTextColor(Color.parseColor("#FFFF4049"));
                tv_award_w2.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_2.setBackgroundResource(R.drawable.award_shape1);
                break;
            case R.id.rl_award_3:
                if (!TextUtils.isEmpty(awardText)) {
                    change(awardText);
                }
                awardText = "12元";
                awardAmount = "12.00";
                tv_award_3.setTextColor(Color.parseColor("#FFFF4049"));
                tv_award_w3.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_3.setBackgroundResource(R.drawable.award_shape1);
                break;
            case R.id.rl_award_4:
                if (!TextUtils.isEmpty(awardText)) {
                    change(awardText);
                }
                awardText = "30元";
                awardAmount = "30.00";
                tv_award_4.setTextColor(Color.parseColor("#FFFF4049"));
                tv_award_w4.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_4.setBackgroundResource(R.drawable.award_shape1);
                break;
            case R.id.rl_award_5:
                if (!TextUtils.isEmpty(awardText)) {
                    change(awardText);
                }
                awardText = "68元";
                awardAmount = "68.00";
                tv_award_5.setTextColor(Color.parseColor("#FFFF4049"));
                tv_award_w5.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_5.setBackgroundResource(R.drawable.award_shape1);
                break;
            case R.id.rl_award_6:
                if (!TextUtils.isEmpty(awardText)) {
                    change(awardText);
                }
                awardText = "88元";
                awardAmount = "88.00";
                tv_award_6.setTextColor(Color.parseColor("#FFFF4049"));
                tv_award_w6.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_6.setBackgroundResource(R.drawable.award_shape1);
                break;


            case R.id.tv_award_wx:

                // Accepts an integer with no leading zero, or a single 0, optionally followed by a
                // point and up to two digits. "12.00" passes, and "0" passes the pattern but fails
                // the > 0 test.
                Pattern pattern = Pattern.compile(
                        "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
                Matcher m = pattern.matcher(awardAmount);

                if (m.matches() && (Double.parseDouble(awardAmount) > 0)) {

                    new GetWxPaySignToService().execute();
                } else {
                    Toast.makeText(me, "请选择打赏金额", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.tv_award_zfb:


                // Same check as for WeChat, so an amount that WeChat would accept also passes
                // here.
                Pattern pattern1 = Pattern.compile(
                        "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
                Matcher m1 = pattern1.matcher(awardAmount);

                if (m1.matches() && (Double.parseDouble(awardAmount) > 0)) {
                    new GetAlipaySignToService().execute();

                } else {
                    Toast.makeText(me, "输入金额有误请重新输入", Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    /**
     * Maps a tile label back to its views and restores the unselected colour and background. A
     * label that matches no tile does nothing.
     */
    private void change(String awardText) {

        if ("1元".equals(awardText)) {

            tv_award_1.setTextColor(Color.parseColor("#FF595757"));
            tv_award_w1.setTextColor(Color.parseColor("#FF595757"));
            rl_award_1.setBackgroundResource(R.drawable.award_shape);
        } else if ("6元".equals(awardText)) {

            tv_award_2.setTextColor(Color.parseColor("#FF595757"));
            tv_award_w2.setTextColor(Color.parseColor("#FF595757"));
            rl_award_2.setBackgroundResource(R.drawable.award_shape);
        } else if ("12元".equals(awardText)) {

            tv_award_3.setTextColor(Color.parseColor("#FF595757"));
            tv_award_w3.setTextColor(Color.parseColor("#FF595757"));
            rl_award_3.setBackgroundResource(R.drawable.award_shape);
        } else if ("30元".equals(awardText)) {

            tv_award_4.setTextColor(Color.parseColor("#FF595757"));
            tv_award_w4.setTextColor(Color.parseColor("#FF595757"));
            rl_award_4.setBackgroundResource(R.drawable.award_shape);
        } else if ("68元".equals(awardText)) {

            tv_award_5.setTextColor(Color.parseColor("#FF595757"));
            tv_award_w5.setTextColor(Color.parseColor("#FF595757"));
            rl_award_5.setBackgroundResource(R.drawable.award_shape);
        } else if ("88元".equals(awardText)) {

            tv_award_6.setTextColor(Color.parseColor("#FF595757"));
            tv_award_w6.setTextColor(Color.parseColor("#FF595757"));
            rl_award_6.setBackgroundResource(R.drawable.award_shape);
        }

    }

    private void wxpay(WXPayModle.Wxpay info) {

        // info is null when GetWxPaySignToService got no signed order back, and that case ends in
        // a toast instead of a pay request.
        if (wxapi != null && info != null) {
            PayReq req = new PayReq();

            Logger.e("info", info.toString());
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = info.partnerid;
            req.prepayId = info.prepayid;
            req.packageValue = info.packageValue;
            req.nonceStr = info.noncestr;
            // The timestamp is turned into a string because PayReq holds it as text.
            req.timeStamp = info.timestamp + "";
            req.sign = info.sign;

            wxapi.sendReq(req);

        } else {

            Toast.makeText(this, "订单创建失败", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // A true "WXpay" flag is consumed here. It is saved back as false before the query, so a
        // later resume does not query the same order again.
        boolean wXpay = config.readConfig("WXpay", false);

        Logger.e("------wXpay-----", wXpay + "");
        if (wXpay) {

            config.saveConfig("WXpay", false);

            // The live info is used when the activity survived; otherwise the out-trade number
            // restored in onCreate is used. With neither, the flag is still cleared and nothing is
            // queried.
            String tradeNo = info != null ? info.out_trade_no : wxOutTradeNo;
            if (tradeNo != null) {
                new GetWechatOrderInfo().execute(tradeNo);
                finish();
            }
        }
    }

    private class GetWechatOrderInfo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // strings[0] is the WeChat out-trade number passed in from onResume.
            return WebServices.GetWechatOrderInfo(me, strings[0]);

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            // This is true for any non-null response, whatever its content, so any reply from the
            // server leads to the broadcast.
            if (!TextUtils.equals(response, null)) {
                JSONObject obj = new JSONObject();

                try {
                    // This payload goes out as "sendText". The second extra is a ready-made chat
                    // message for local display, with its time in seconds from
                    // currentTimeMillis()/1000.
                    obj.put("group", group_id);
                    obj.put("userId", liveUserID);
                    obj.put("action", "mobile_reward_write_data");
                    obj.put("token", userToken);
                    et_chat_send = "为主播：" + liveNickname + " 打赏" + awardAmount + "元";
                    obj.put("content", et_chat_send);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                Logger.e("------iv_chat_send", obj.toString());

                intent1.putExtra("sendText", obj.toString());
                intent1.putExtra("TAG", "ChatDialog");
                intent1.putExtra("message",
                        "{\"resultCode\":0,\"message\":\"\",\"data\":[{\"nickname\":\"" + nickname + "\",\"content\":\""
                                + et_chat_send + "\",\"time\":\"" + System.currentTimeMillis() / 1000l +
                                "\",\"avatar\":\"" + avatar
                                + "\",\"color_type\":\"1\",\"user_id\":\"" + userId + "\"}]}");
                sendBroadcast(intent1);
                Logger.e("------iv_chat_send", "iv_chat_send2");
            } else {
                Toast.makeText(me, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetAlipayOrderInfo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // The arguments are the amount in cents, such as "600.0", then trade_no, then
            // out_trade_no, all from the Alipay result.
            return WebServices.GetAlipayOrderInfo(me, strings[0], strings[1], strings[2]);


        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            // Same rule as the WeChat task: any non-null response builds and broadcasts the same
            // two chat payloads.
            if (!TextUtils.equals(response, null)) {
                JSONObject obj = new JSONObject();

                try {
                    obj.put("group", group_id);
                    obj.put("userId", liveUserID);
                    obj.put("action", "mobile_reward_write_data");
                    obj.put("token", userToken);
                    et_chat_send = "为主播：" + liveNickname + " 打赏" + awardAmount + "元";
                    obj.put("content", et_chat_send);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                Logger.e("------iv_chat_send", obj.toString());

                intent1.putExtra("sendText", obj.toString());
                intent1.putExtra("TAG", "ChatDialog");
                intent1.putExtra("message",
                        "{\"resultCode\":0,\"message\":\"\",\"data\":[{\"nickname\":\"" + nickname + "\",\"content\":\""
                                + et_chat_send + "\",\"time\":\"" + System.currentTimeMillis() / 1000l +
                                "\",\"avatar\":\"" + avatar
                                + "\",\"color_type\":\"1\",\"user_id\":\"" + userId + "\"}]}");
                sendBroadcast(intent1);
                Logger.e("------iv_chat_send", "iv_chat_send2");
            } else {
                Toast.makeText(me, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetWxPaySignToService extends AsyncTask<String, Void, WXPayModle.Wxpay> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected WXPayModle.Wxpay doInBackground(String... strings) {


            // Yuan are turned into whole cents. For example, "12.00" gives 1200.0, money + ""
            // gives "1200.0", and replace(".0", "") gives "1200".
            Double money = Double.parseDouble(awardAmount) * 100;


            // The field info is set here on the worker thread. onPostExecute and
            // onSaveInstanceState then read that field rather than the returned value.
            info = WebServices.GetWxPaySignToService(me, liveId, liveUserID, (money + "").replace(".0", ""));

            return info;


        }

        @Override
        protected void onPostExecute(WXPayModle.Wxpay response) {
            super.onPostExecute(response);

            // Passes the field info, which holds the same object as response.
            wxpay(info);
        }
    }


    private class GetAlipaySignToService extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {


            Double money = Double.parseDouble(awardAmount) * 100;

            // The cents string is built the same way as for WeChat. The result is the signed order
            // string that PayTask expects.
            return WebServices.GetAlipaySignToService(me, liveId, liveUserID, (money + "").replace(".0", ""));


        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            final String orderInfo = response;   // 订单信息

            // payV2 blocks while the Alipay flow runs, so it runs on its own thread, and the
            // result map is handed to mHandler under SDK_PAY_FLAG.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(me);
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Logger.e("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };


            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


}
