/*
 * Handles clicks on the cancel button: while the label reads "取消" it closes the search screen,
 * otherwise it hides the history and searches using the typed text.
 */
package com.jalmezo.jianwei.activity.search;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class CancelClickListener implements View.OnClickListener {
    final MainSearchActivity activity;

    CancelClickListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (activity.tv_search_cencel.getText().toString().equals("取消")) {
            activity.finish();
        } else {
            activity.ll_search_history.setVisibility(View.GONE);
            // An empty keyword makes search() take the trimmed text from the search box, falling
            // back to the hint keyword when the box is empty too.
            activity.search("");
        }
    }
}
