// Stand-in for Tencent XG push's XGPushClickedResult (com.tencent.android.tpush, not served).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

    public static final long NOTIFACTION_CLICKED_TYPE = 0;
    public static final long NOTIFACTION_DELETED_TYPE = 2;

    private final long actionType;
    private final String customContent;

    /**
     * Reads only action_type and custom_content; XG's class also gives msgId, title and content.
     */
    XGPushClickedResult(Intent intent) {
        actionType = intent.getLongExtra("action_type", NOTIFACTION_CLICKED_TYPE);
        customContent = intent.getStringExtra("custom_content");
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
    }
}
