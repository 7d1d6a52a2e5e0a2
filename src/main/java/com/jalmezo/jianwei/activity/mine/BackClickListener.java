package com.jalmezo.jianwei.activity.mine;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class BackClickListener implements View.OnClickListener {
    final ChangeNameActivity activity;

    BackClickListener(ChangeNameActivity activity) {
        this.activity = activity;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Closes without a result code, so the caller sees no change.
        activity.finish();
    }
}
