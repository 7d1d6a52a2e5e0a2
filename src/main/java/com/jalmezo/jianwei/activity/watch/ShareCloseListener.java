/*
 * Click handler that dismisses the room's pop and clears ll_share_popup's animation, the same two
 * steps the cancel handler runs, with no share.
 */
package com.jalmezo.jianwei.activity.watch;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class ShareCloseListener implements View.OnClickListener {

    final LiveRoom liveRoom;

    ShareCloseListener(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        liveRoom.pop.dismiss();
        liveRoom.ll_share_popup.clearAnimation();

    }
}
