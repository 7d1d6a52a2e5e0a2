/*
 * Handles the "标为已读" button of one unread broadcast row, remembering the row's index. On a tap
 * that is not null or a rapid repeat, it stores that index in the activity's pos. It then starts
 * an IsRead task with the user token and the row's notice id. IsRead later uses pos to mark that
 * row read and refresh the list.
 */
package com.jalmezo.jianwei.activity.main;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;

class BroadcastReadListener implements View.OnClickListener {
    final BroadcastActivity.BroadcastAdapter adapter;
    final int position;

    BroadcastReadListener(BroadcastActivity.BroadcastAdapter broadcastAdapter, final int n) {
        this.adapter = broadcastAdapter;
        this.position = n;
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
        Logger.e("dadasda", "" + position);
        this.adapter.activity.pos = position;
        this.adapter.activity.new IsRead().execute(new String[]{this.adapter.activity.userToken, String.valueOf(this.adapter.activity.broadcastList.get(position).noticeId)});
    }
}
