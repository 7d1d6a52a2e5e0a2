/*
 * Listens on one history chip and searches its stored keyword: it puts the keyword into the search
 * box, hides the history panel and runs search() with it.
 */
package com.jalmezo.jianwei.activity.search;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class HistoryItemClickListener implements View.OnClickListener {
    final MainSearchActivity activity;
    final String keyword;
    HistoryItemClickListener(MainSearchActivity activity,String keyword){
        this.activity = activity;
        this.keyword=keyword;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // The text is set before searching so the box shows the keyword being searched.
        activity.et_search_main.setText(keyword);
        activity.ll_search_history.setVisibility(View.GONE);
        activity.search(keyword);
    }
}
