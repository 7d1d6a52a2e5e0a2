// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils, not served): the
// activity WeChat calls back; no WeChat app answers here, so nothing calls these.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
