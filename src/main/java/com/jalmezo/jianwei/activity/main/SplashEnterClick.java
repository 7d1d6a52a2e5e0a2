/*
 * Enter button of the privacy dialog: stores acceptance and continues startup through
 * getPermission.
 */
package com.jalmezo.jianwei.activity.main;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.view.PrivacyDialog;

class SplashEnterClick implements View.OnClickListener {
    final   SplashActivity activity;
    final   PrivacyDialog dialog;
    SplashEnterClick(SplashActivity activity,PrivacyDialog dialog){
        this.activity=activity;
        this.dialog=dialog;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        dialog.dismiss();
        // Stored first, so on later starts isReadPrivacy is true and the dialog is skipped.
        activity.privacyShared.edit().putBoolean("PrivacyIsRead",true).commit();
        activity.getPermission();
    }
}
