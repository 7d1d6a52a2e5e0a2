// Stand-in for Tencent XG push's XGPushShowedResult (com.tencent.android.tpush, not served).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {

    private final long msgId;
    private final String title, content, activity;
    private final int notificationActionType;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        activity = intent.getStringExtra("activity");
        notificationActionType = intent.getIntExtra("notificationActionType", 1);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content + "]";
    }
}
