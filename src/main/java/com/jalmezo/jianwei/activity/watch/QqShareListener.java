/*
 * Click handler that starts a QQ share through the owning LiveRoom, then dismisses the room's pop
 * and clears the animation on ll_share_popup.
 */
package com.jalmezo.jianwei.activity.watch;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.jalmezo.jianwei.aop.SingleClick;

class QqShareListener implements View.OnClickListener {

    final LiveRoom liveRoom;

    QqShareListener(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // showShare receives the name read back from the ShareSDK platform, not the QQ.NAME
        // constant itself.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        liveRoom.showShare(qq.getName());
        liveRoom.pop.dismiss();
        liveRoom.ll_share_popup.clearAnimation();

    }
}
