/*
 * Exit button of the privacy dialog: closes the dialog and the splash without storing acceptance,
 * so a later start asks again if the server still sets isShow to 1.
 */
package com.jalmezo.jianwei.activity.main;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.view.PrivacyDialog;

class SplashDismissClick implements View.OnClickListener {
    final   SplashActivity activity;
    final   PrivacyDialog dialog;
    SplashDismissClick(SplashActivity activity,PrivacyDialog dialog){
        this.activity=activity;
        this.dialog=dialog;
    }


    @Override
    @SingleClick
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
