/*
 * Click handler that shares to WeChat Moments: it looks up the WechatMoments platform through
 * ShareSDK, passes its name to the room's showShare, then dismisses pop and clears
 * ll_share_popup's animation.
 */
package com.jalmezo.jianwei.activity.watch;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalmezo.jianwei.aop.SingleClick;

class WechatMomentsShareListener implements View.OnClickListener {

    final LiveRoom liveRoom;

    WechatMomentsShareListener(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        liveRoom.showShare(moments.getName());
        liveRoom.pop.dismiss();
        liveRoom.ll_share_popup.clearAnimation();

    }
}
