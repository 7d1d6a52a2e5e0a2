package com.jalmezo.jianwei.activity.search;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

/**
 * Reopens the keyboard when the search box is tapped, after search() turned off the box's
 * focusability.
 */
class ShowKeyboardClickListener implements View.OnClickListener {
    final MainSearchActivity activity;

    ShowKeyboardClickListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        activity.showKeyboard();
    }
}
