/*
 * Click handler that shares to WeChat friends, the Wechat platform rather than WechatMoments: it
 * passes that platform's name to the room's showShare, then dismisses pop and clears
 * ll_share_popup's animation.
 */
package com.jalmezo.jianwei.activity.watch;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalmezo.jianwei.aop.SingleClick;

class WechatShareListener implements View.OnClickListener {

    final LiveRoom liveRoom;

    WechatShareListener(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @SingleClick
    @Override
    public void onClick(View v) {

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        liveRoom.showShare(wechat.getName());
        liveRoom.pop.dismiss();
        liveRoom.ll_share_popup.clearAnimation();

    }
}
