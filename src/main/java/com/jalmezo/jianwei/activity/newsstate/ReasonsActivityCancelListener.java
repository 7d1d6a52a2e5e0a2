/*
 * Closes the reason screen without sending anything when the cancel text is clicked; the handler
 * carries @SingleClick.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class ReasonsActivityCancelListener implements View.OnClickListener {
    final ReasonsActivity activity;

    ReasonsActivityCancelListener(ReasonsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        activity.finish();
    }
}
