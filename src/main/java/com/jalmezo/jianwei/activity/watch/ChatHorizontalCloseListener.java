/*
 * Click listener that finishes the ChatHorizontalDialog it was built with; that dialog installs it
 * on its outer layout.
 */
package com.jalmezo.jianwei.activity.watch;

import android.view.View;

import com.jalmezo.jianwei.util.ClickLimitFast;

class ChatHorizontalCloseListener implements View.OnClickListener {
    final ChatHorizontalDialog dialog;

    ChatHorizontalCloseListener(ChatHorizontalDialog dialog) {
        this.dialog = dialog;
    }

    @ClickLimitFast
    @Override
    public void onClick(View view) {
        this.dialog.finish();
    }
}
