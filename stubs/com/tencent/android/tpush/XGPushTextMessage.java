// Stand-in for Tencent XG push's XGPushTextMessage (com.tencent.android.tpush, not served).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {

    private final String title, content, customContent;

    XGPushTextMessage(Intent intent) {
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        customContent = intent.getStringExtra("custom_content");
    }

    /**
     * No getTitle or getContent here, unlike XG's class.
     */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
