/*
 * Skip button on the launch image: stops the countdown and opens MianActivity at once, closing the
 * splash.
 */
package com.jalmezo.jianwei.activity.main;

import android.content.Intent;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class SplashSkipClick implements View.OnClickListener {
    final   SplashActivity activity;
    SplashSkipClick(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // time is non-null here, because case 2 starts it before attaching this listener.
        activity.time.cancel();
        Intent intent = new Intent(activity.getApplicationContext(),MianActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
