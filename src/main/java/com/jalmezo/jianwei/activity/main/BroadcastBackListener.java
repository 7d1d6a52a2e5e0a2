/*
 * Closes BroadcastActivity when its header back button is tapped, after ignoring a null view and
 * rapid repeat taps. Unlike AdBackListener, it starts no other activity, so the screen below comes
 * back.
 */
package com.jalmezo.jianwei.activity.main;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.util.ClickUtil;

class BroadcastBackListener implements View.OnClickListener {
    final BroadcastActivity activity;

    BroadcastBackListener(BroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated taps in quick succession
        if (v == null) {
            return;
        }
        if (ClickUtil.isFastDoubleClick(v)) {
            Log.d("SingleClickAspect", "fast click filter");
            return;
        }
        activity.finish();
    }
}
