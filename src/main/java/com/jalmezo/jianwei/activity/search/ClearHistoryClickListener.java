/*
 * Clears the search history: it hides the history panel and stores an empty string under the
 * "history" config key. MainSearchActivity rereads that key on its next search or refresh.
 */
package com.jalmezo.jianwei.activity.search;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class ClearHistoryClickListener implements View.OnClickListener {
    final MainSearchActivity activity;

    ClearHistoryClickListener(MainSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        activity.ll_search_history.setVisibility(View.GONE);
        activity.config.saveConfig("history", "");
    }
}
