/*
 * Shows the WeChat Pay result screen and records the outcome. onCreate builds the WeChat API
 * object and hands it the launching intent, and onNewIntent does the same for later intents, so
 * both depend on api being set in onCreate first. The API calls back onResp, which stores a WXpay
 * flag in AppConfig and closes the screen, while onReq ignores requests.
 */
package com.jalmezo.jianwei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private ImageView iv_wxpay_content;
    private TextView tv_wxpay_content;
    private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

        iv_wxpay_content = (ImageView) findViewById(R.id.iv_wxpay_content);
        tv_wxpay_content = (TextView) findViewById(R.id.tv_wxpay_content);

        RelativeLayout rl_wxpay_back = (RelativeLayout) findViewById(R.id.rl_wxpay_back);
        rl_wxpay_back.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one rather than the
		// one that created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// An errCode of 0 counts as success and saves true; any other code saves false and shows a
		// payment-failed toast, and either way the activity finishes.
		if (resp.errCode == 0) {
			AppConfig.getInstance().saveConfig("WXpay", true);
		} else {
			AppConfig.getInstance().saveConfig("WXpay", false);
			Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
