/*
 * Shows a full-screen tipping dialog for a live room, where the viewer picks a preset amount or
 * types one and then pays through WeChat Pay or Alipay. The chosen amount is kept as a yuan string
 * in amount and checked with a regex on tap. It is then turned into whole cents and sent with
 * liveId and liveUserID to WebServices to get a signed order. The Alipay path runs the SDK on a
 * worker thread and hands the result to mHandler on the main thread; the WeChat path passes a
 * PayReq to the WeChat app and picks up the outcome in onResume through the stored WXpay flag.
 * When the follow-up order lookup returns a non-null reply, a broadcast carrying a reward chat
 * message goes to the live room receiver.
 */
package com.jalmezo.jianwei.activity.watch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.live.ToastUtils;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.PayResultModle;
import com.jalmezo.jianwei.modle.WXPayModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.MsgService;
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

public class AwardDialogHorizontal extends Activity implements View.OnClickListener {
    private RelativeLayout rl_award_1, rl_award_5, rl_award_8, rl_award_88, rl_award_ry;
    private TextView tv_award_1, tv_award_5, tv_award_8, tv_award_88;
    private EditText et_award_ry;
    /**
     * Amount in yuan, e.g. "8.00". It starts as "0", which the pay check rejects. Both preset taps
     * and the TextWatcher overwrite it, so it holds whichever of those ran last.
     */
    private String amount;
    private String liveId;
    private AwardDialogHorizontal me;
    /**
     * Label of the highlighted option ("1元", "5元", "8元", "88元", or "0元" for the custom box);
     * change uses it to restore that option's unselected look before another is highlighted.
     */
    private String awardLabel;
    private IWXAPI wxapi;
    /**
     * Signed WeChat order from the last GetWxPaySignToService run; onResume reads its out_trade_no
     * after the user returns from WeChat, so it must survive the trip to the other app.
     */
    private WXPayModle.Wxpay info;
    private AppConfig config;
    private static final int SDK_PAY_FLAG = 1;
    private String nickname, avatar, userId, group_id, userToken, liveUserID, liveNickname, et_chat_send;
    /**
     * One intent reused for every reward broadcast; each send overwrites the same extras.
     */
    private Intent intent1 = new Intent("com.jalmezo.jianwei.LiveRoomRECEIVER");
    private MsgService msgService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the dialog covers the full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        me = AwardDialogHorizontal.this;
        // Limits the broadcast to receivers inside this app's own package.
        intent1.setPackage(getPackageName());
        setContentView(R.layout.activity_award_horizontal_dialog);
        wxapi = WXAPIFactory.createWXAPI(me, "YOUR_WECHAT_APP_ID", false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        config = AppConfig.getInstance();
        nickname = config.readConfig("nickname", "");
        avatar = config.readConfig("avatar", "");
        userId = config.readConfig("userId", "");
        group_id = config.readConfig("group_id", "");
        userToken = config.readConfig("userToken", "");
        liveUserID = config.readConfig("liveUserID", "");
        liveNickname = config.readConfig("liveNickname", "");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() returns null when the launching Intent has no extras, so callers must pass a
        // bundle holding liveId or this line throws.
        liveId = bundle.getString("liveId");
        amount = "0";
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.iv_award_close).setOnClickListener(me);
        tv_award_1 = findViewById(R.id.tv_award_1);
        tv_award_5 = findViewById(R.id.tv_award_5);
        tv_award_8 = findViewById(R.id.tv_award_8);
        tv_award_88 = findViewById(R.id.tv_award_88);
        rl_award_1 = findViewById(R.id.rl_award_1);
        rl_award_1.setOnClickListener(me);
        rl_award_5 = findViewById(R.id.rl_award_5);
        rl_award_5.setOnClickListener(me);
        rl_award_8 = findViewById(R.id.rl_award_8);
        rl_award_8.setOnClickListener(me);
        rl_award_88 = findViewById(R.id.rl_award_88);
        rl_award_88.setOnClickListener(me);
        rl_award_ry = findViewById(R.id.rl_award_ry);
        rl_award_ry.setOnClickListener(me);
        et_award_ry = findViewById(R.id.et_award_ry);
        et_award_ry.setOnClickListener(me);

        et_award_ry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //s: 输入框中改变后的字符串信息；
            //start: 输入框中改变后的字符串的起始位置；
            //before: 输入框中被替换的原字符串的长度；
            //count: 输入框中改变后的一共输入字符串的数量；
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //s: 输入结束后的总字符串
            @Override
            public void afterTextChanged(Editable s) {
                Logger.e("edittext", s.toString());
                // Every edit rewrites amount, including the setText(null) calls in change, so
                // clearing the box leaves amount as an empty string until a preset tap overwrites
                // it.
                amount = s.toString();
            }
        });
        findViewById(R.id.ll_award_wx).setOnClickListener(me);
        findViewById(R.id.ll_award_zfb).setOnClickListener(me);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_award_close:
                this.finish();
                break;
            case R.id.rl_award_1:
                // Unstyles the previous choice first; its setText(null) empties amount through the
                // TextWatcher, which is why amount is assigned only after this call.
                if (!TextUtils.isEmpty(awardLabel)) {
                    change(awardLabel);
                }
                awardLabel = "1元";
                amount = "1.00";
                tv_award_1.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_1.setBackgroundResource(R.drawable.award_shape1);
                break;
            case R.id.rl_award_5:
                if (!TextUtils.isEmpty(awardLabel)) {
                    change(awardLabel);
                }
                awardLabel = "5元";
                amount = "5.00";
                tv_award_5.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_5.setBackgroundResource(R.drawable.award_shape1);
                break;
            case R.id.rl_award_8:
                if (!TextUtils.isEmpty(awardLabel)) {
                    change(awardLabel);
                }
                awardLabel = "8元";
                amount = "8.00";
                tv_award_8.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_8.setBackgroundResource(R.drawable.award_shape1);
                break;
            case R.id.rl_award_88:
                if (!TextUtils.isEmpty(awardLabel)) {
                    change(awardLabel);
                }
                awardLabel = "88元";
                amount = "88.00";
                tv_award_88.setTextColor(Color.parseColor("#FFFF4049"));
                rl_award_88.setBackgroundResource(R.drawable.award_shape1);
                break;
            // Custom amount: amount is not set here. It stays empty (or "0" if nothing was chosen
            // before) until the user types, and paying before then shows the error toast.
            case R.id.rl_award_ry:
                if (!TextUtils.isEmpty(awardLabel)) {
                    change(awardLabel);
                }
                rl_award_ry.setBackgroundResource(R.drawable.award_shape1);
                // change makes the box unfocusable when another option is picked, so focus has to
                // be re-enabled before requestFocus can succeed.
                et_award_ry.setFocusable(true);
                et_award_ry.setFocusableInTouchMode(true);
                et_award_ry.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                awardLabel = "0元";
                break;
            case R.id.ll_award_wx:
                // Accepts either a whole number with no leading zero or 0, optionally followed by
                // a point and up to two digits. "12.5" and "5." pass, while "05", "1.234" and ""
                // fail. "0.00" passes the pattern but fails the > 0 check below.
                String str = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
                Pattern pt = Pattern.compile(str);
                Matcher mc = pt.matcher(amount);
                boolean bl = mc.matches();
                if (bl && Double.parseDouble(amount) > 0) {
                    new GetWxPaySignToService().execute();
                } else {
                    Toast.makeText(me, "输入金额有误请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_award_zfb:
                // Same amount check as the WeChat branch, so any change to the allowed format must
                // be made in both.
                String str1 = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
                Pattern pt1 = Pattern.compile(str1);
                Matcher mc1 = pt1.matcher(amount);
                boolean bl1 = mc1.matches();
                if (bl1 && Double.parseDouble(amount) > 0) {
                    new GetAlipaySignToService().execute();
                } else {
                    Toast.makeText(me, "输入金额有误请重新输入", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Restores the unselected text colour and background of the option named by str and clears the
     * custom box; an unknown or empty label does nothing. For "0元" it also drops focus and hides
     * the keyboard so the input does not stay open under a preset choice.
     */
    private void change(String str) {
        if ("1元".equals(str)) {
            et_award_ry.setText(null);
            tv_award_1.setTextColor(Color.parseColor("#FF595757"));
            rl_award_1.setBackgroundResource(R.drawable.award_shape);
        } else if ("5元".equals(str)) {
            et_award_ry.setText(null);
            tv_award_5.setTextColor(Color.parseColor("#FF595757"));
            rl_award_5.setBackgroundResource(R.drawable.award_shape);
        } else if ("8元".equals(str)) {
            et_award_ry.setText(null);
            tv_award_8.setTextColor(Color.parseColor("#FF595757"));
            rl_award_8.setBackgroundResource(R.drawable.award_shape);
        } else if ("88元".equals(str)) {
            et_award_ry.setText(null);
            tv_award_88.setTextColor(Color.parseColor("#FF595757"));
            rl_award_88.setBackgroundResource(R.drawable.award_shape);
        } else if ("0元".equals(str)) {
            et_award_ry.setText(null);
            rl_award_ry.setBackgroundResource(R.drawable.award_shape);
            et_award_ry.clearFocus();
            et_award_ry.setFocusable(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_award_ry.getWindowToken(), 0);
        }
    }

    /**
     * Fetches the signed WeChat order off the main thread, then passes it to wxpay on the main
     * thread.
     */
    private class GetWxPaySignToService extends AsyncTask<String, Void, WXPayModle.Wxpay> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected WXPayModle.Wxpay doInBackground(String... strings) {
            // E.g. "0.29" gives 28.999999999999996 here, which Math.round turns into 29, so the
            // server receives "29".
            Double amount1 = Double.parseDouble(amount) * 100;
            // amount in cents, rounded to avoid floating point residue
            String amount3 = String.valueOf(Math.round(amount1));
            // Stored in the field as well as returned, because onResume later needs its
            // out_trade_no. A null result reaches wxpay, which shows the order-failed toast.
            info = WebServices.GetWxPaySignToService(me, liveId, liveUserID, amount3);
            return info;
        }

        @Override
        protected void onPostExecute(WXPayModle.Wxpay s) {
            super.onPostExecute(s);
            // info and s are the same object here, since doInBackground returns the field it just
            // set.
            wxpay(info);
        }
    }


    /**
     * Fetches the Alipay order string from the server, then launches the Alipay SDK with it.
     */
    private class GetAlipaySignToService extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            Double amount1 = Double.parseDouble(amount) * 100;
            // amount in cents, rounded to avoid floating point residue
            String amount3 = String.valueOf(Math.round(amount1));
            // The returned string is passed unchanged to PayTask.payV2 as the order info.
            String info = WebServices.GetAlipaySignToService(me, liveId, liveUserID, amount3);
            return info;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts the
            // result map to mHandler instead of touching the UI.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(me);
                    Map<String, String> result = alipay.payV2(s, true);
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

    /**
     * Created as a field initializer while the activity is built on the main thread, so
     * handleMessage runs there and can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only result status "9000" is treated as success; every other status shows
                    // the failure toast and starts no order lookup.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayResultModle payResultModle = JSONUtil.fromJson(resultInfo, new TypeToken<PayResultModle>() {
                        });
                        Logger.e("payResultModle", payResultModle.alipay_trade_app_pay_response.toString());
                        // total_amount is in yuan; e.g. "8.00" becomes 800.0, and d + "" sends it
                        // as the string "800.0".
                        double d = Double.parseDouble(payResultModle.alipay_trade_app_pay_response.total_amount) * 100;
                        // The order lookup is started before the activity finishes, and its reply
                        // then decides whether the reward broadcast is sent.
                        new GetAlipayOrderInfo().execute(d + "", payResultModle.alipay_trade_app_pay_response.trade_no, payResultModle.alipay_trade_app_pay_response.out_trade_no);
                        me.finish();
                    } else {
                        Toast.makeText(me, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Sends the Alipay amount, trade_no and out_trade_no to the server and, on a non-null reply,
     * announces the reward in the live room chat.
     */
    private class GetAlipayOrderInfo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            String info = WebServices.GetAlipayOrderInfo(me, strings[0], strings[1], strings[2]);
            return info;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // TextUtils.equals(s, null) is true only for a null reply, so any non-null string,
            // even an empty one, is treated as success.
            if (!TextUtils.equals(s, null)) {
                JSONObject object = new JSONObject();
                try {
                    // Payload keyed to the room group and the streamer's id with the user token.
                    // content reuses the amount string, so a custom "12.5" yields "...打赏12.5元".
                    object.put("group", group_id);
                    object.put("userId", liveUserID);
                    object.put("action", "mobile_reward_write_data");
                    object.put("token", userToken);
                    et_chat_send = "为主播：" + liveNickname + " 打赏" + amount + "元";
                    object.put("content", et_chat_send);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.e("------iv_chat_send", et_chat_send);
                intent1.putExtra("sendText", object.toString());
                intent1.putExtra("TAG", "ChatDialog");
                // Builds a JSON chat entry with resultCode 0 and a one-item data array.
                // JSONObject.quote escapes nickname, content, avatar and userId, and time is the
                // current Unix time in seconds.
                intent1.putExtra("message", "{\"resultCode\":0,\"message\":\"\",\"data\":[{\"nickname\":" + JSONObject.quote(nickname) + ",\"content\":" + JSONObject.quote(et_chat_send) + ",\"time\":\"" + System.currentTimeMillis() / 1000 + "\",\"avatar\":" + JSONObject.quote(avatar) + ",\"color_type\":\"1\",\"user_id\":" + JSONObject.quote(userId) + "}]}");
                sendBroadcast(intent1);
                Logger.e("------iv_chat_send", "iv_chat_send2");
            } else {
                Toast.makeText(me, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Confirms a WeChat order by its out_trade_no and, on a non-null reply, sends the same reward
     * broadcast as GetAlipayOrderInfo.
     */
    private class GetWechatOrderInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            String str = WebServices.GetWechatOrderInfo(me, strings[0]);
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!TextUtils.equals(s, null)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("group", group_id);
                    object.put("userId", liveUserID);
                    object.put("action", "mobile_reward_write_data");
                    object.put("token", userToken);
                    et_chat_send = "为主播：" + liveNickname + " 打赏" + amount + "元";
                    object.put("content", et_chat_send);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.e("------iv_chat_send", et_chat_send);
                intent1.putExtra("sendText", object.toString());
                intent1.putExtra("TAG", "ChatDialog");
                // Same hand-built message format as the Alipay path, so a change to this JSON must
                // be made in both places.
                intent1.putExtra("message", "{\"resultCode\":0,\"message\":\"\",\"data\":[{\"nickname\":" + JSONObject.quote(nickname) + ",\"content\":" + JSONObject.quote(et_chat_send) + ",\"time\":\"" + System.currentTimeMillis() / 1000 + "\",\"avatar\":" + JSONObject.quote(avatar) + ",\"color_type\":\"1\",\"user_id\":" + JSONObject.quote(userId) + "}]}");
                sendBroadcast(intent1);
                Logger.e("------iv_chat_send", "iv_chat_send2");
            } else {
                Toast.makeText(me, "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the signed fields into a PayReq and hands it to the WeChat app. The outcome is not
     * returned here but read later in onResume. A null info means the sign request gave nothing
     * back and shows the order-failed toast.
     */
    private void wxpay(WXPayModle.Wxpay info) {
        if (wxapi != null && info != null) {
            PayReq request = new PayReq();
            Logger.e("info", info.toString());
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = info.partnerid;
            request.prepayId = info.prepayid;
            request.packageValue = info.packageValue;
            request.nonceStr = info.noncestr;
            // PayReq carries the timestamp as text, so the numeric value is turned into a string.
            request.timeStamp = info.timestamp + "";
            request.sign = info.sign;
            wxapi.sendReq(request);
        } else {
            ToastUtils.showToast(this, "订单创建失败");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The WXpay flag is read on every resume, including the first one after onCreate. When
        // true it is reset to false at once, so a single payment result is handled only once.
        boolean wXpay = config.readConfig("WXpay", false);
        Logger.e("------wXpay-----", wXpay + "");
        if (wXpay) {
            config.saveConfig("WXpay", false);
            // info is null when no WeChat order was signed in this activity instance; then the
            // flag is just cleared and the dialog stays open.
            if (info != null) {
                // Starts the order lookup before finishing, and its broadcast is sent when the
                // lookup completes.
                new GetWechatOrderInfo().execute(new String[]{info.out_trade_no});
                me.finish();
            }
        }
    }
}
