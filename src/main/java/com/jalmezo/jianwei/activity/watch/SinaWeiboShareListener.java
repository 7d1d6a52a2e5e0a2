/*
 * Click handler that shares to Sina Weibo: it resolves that platform through ShareSDK and passes
 * its name to LiveRoom.showShare, then dismisses the room's pop.
 */
package com.jalmezo.jianwei.activity.watch;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.jalmezo.jianwei.aop.SingleClick;

class SinaWeiboShareListener implements View.OnClickListener {

    /**
     * The room that supplies showShare and the popup fields.
     */
    final LiveRoom liveRoom;

    SinaWeiboShareListener(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        liveRoom.showShare(weibo.getName());
        liveRoom.pop.dismiss();
        // Clearing the animation on ll_share_popup follows the dismissal, as in the other share
        // handlers.
        liveRoom.ll_share_popup.clearAnimation();

    }
}
