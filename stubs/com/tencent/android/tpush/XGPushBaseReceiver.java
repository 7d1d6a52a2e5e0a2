// Stand-in for Tencent XG push's XGPushBaseReceiver (com.tencent.android.tpush, not served). No push
// service runs; a host or test delivers what the XG service would, as a broadcast:
//   action PUSH_MESSAGE, extras title, content, custom_content -> onTextMessage
//   action FEEDBACK, extra "feedback" = register | unregister | settag | deltag | clicked | showed,
//   with errorCode, tagName, msgId, title, content, custom_content, action_type (long),
//   notificationActionType, activity -> the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent));
            return;
        }
        int code = intent.getIntExtra("errorCode", 0);
        String tag = intent.getStringExtra("tagName");
        switch (String.valueOf(intent.getStringExtra("feedback"))) {
            case "register":
                onRegisterResult(context, code, new XGPushRegisterResult());
                break;
            case "unregister":
                onUnregisterResult(context, code);
                break;
            case "settag":
                onSetTagResult(context, code, tag);
                break;
            case "deltag":
                onDeleteTagResult(context, code, tag);
                break;
            case "clicked":
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                break;
            case "showed":
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
