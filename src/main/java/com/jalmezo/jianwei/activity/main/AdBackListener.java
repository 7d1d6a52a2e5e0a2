/*
 * Handles AdActivity's header back button. It ignores a null view and taps that
 * ClickUtil.isFastDoubleClick reports as a rapid repeat. Otherwise it opens MianActivity and
 * finishes the ad screen.
 */
package com.jalmezo.jianwei.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.util.ClickUtil;

class AdBackListener implements View.OnClickListener {
    final AdActivity activity;

    AdBackListener(AdActivity activity) {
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
        activity.startActivity(new Intent(activity.getApplicationContext(), MianActivity.class));
        activity.finish();
    }
}
