/*
 * Click handler that shares nothing: it only dismisses the room's pop and clears the animation on
 * ll_share_popup.
 */
package com.jalmezo.jianwei.activity.watch;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class ShareCancelListener implements View.OnClickListener {

    final LiveRoom liveRoom;

    ShareCancelListener(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    @SingleClick
    public void onClick(View v) {

        liveRoom.pop.dismiss();
        liveRoom.ll_share_popup.clearAnimation();

    }
}
