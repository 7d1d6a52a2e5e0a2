/*
 * Handles a tap on the launch image, using the launch settings SplashActivity read at start.
 */
package com.jalmezo.jianwei.activity.main;

import android.content.Intent;
import android.view.View;

import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.aop.SingleClick;

class SplashLaunchClick implements View.OnClickListener {
    final   SplashActivity activity;
    SplashLaunchClick(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    @SingleClick
    public void onClick(View view) {

        // launchType 1 with type "live" opens LiveRoom with the cached group and live ids, and
        // launchType 2 opens AdActivity with adUrl; any other combination ignores the tap and the
        // countdown goes on.
        if(activity.launchType==1){//页面
            if("live".equals(activity.type)){//直播间
                // Cancelling first keeps TimeCount.onFinish from opening MianActivity as well.
                activity.time.cancel();
                Intent intent = new Intent(activity.me, LiveRoom.class);
                intent.putExtra("group_id",activity.launchGroupId);
                intent.putExtra("liveId",""+activity.launchLiveId);
                intent.putExtra("pic_url","");
                activity.startActivity(intent);
                activity.finish();
            }
        }else if(activity.launchType==2){//链接
            activity.time.cancel();
            Intent intent = new Intent(activity.getApplicationContext(),AdActivity.class);
            intent.putExtra("adUrl",activity.adUrl);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
