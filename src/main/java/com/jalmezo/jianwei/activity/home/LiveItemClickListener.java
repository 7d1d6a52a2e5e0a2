/*
 * Opens LiveRoom for the single NewLiveModle captured when a GroupLiveActivity grid cell was
 * bound, passing its group_id, id and pic_url as extras. onClick wraps the click in an AspectJ
 * join point whose static part is prepared once per class load. aroundJoinPoint recovers the
 * clicked View and runs onClickBody only when ClickUtil does not flag the click as a fast repeat.
 */
package com.jalmezo.jianwei.activity.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.NewLiveModle;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LiveItemClickListener implements View.OnClickListener {

    // Runs the click only when it is not a fast repeat of the previous one
    private void aroundJoinPoint(View v, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        View clickedView = null;
        // The join point holds only v, so a null v is dropped here and never opens a room.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!ClickUtil.isFastDoubleClick(clickedView)) {
            onClickBody(v);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    private void onClickBody(View v) {
        // activity.me is the activity itself, set in its onCreate, and it serves as the Intent's
        // Context.
        Intent intent = new Intent(activity.me, LiveRoom.class);
        intent.putExtra("group_id", liveModle.group_id);
        // id is put in with the field's own type, whereas HomeLiveAdapter's listener passes liveId
        // as a String.
        intent.putExtra("liveId", liveModle.id);
        intent.putExtra("pic_url", liveModle.pic_url);
        activity.startActivity(intent);
    }

    final GroupLiveActivity activity;
    final NewLiveModle liveModle;
    /**
     * Each bind in GroupLiveActivity's adapter makes a new listener with that row's model, so the
     * model here never changes.
     */
    LiveItemClickListener(GroupLiveActivity activity, NewLiveModle liveModle) {
        this.activity = activity;
        this.liveModle = liveModle;
    }
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint,this,this,v);
        aroundJoinPoint(v, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        preClinit();
    }
    private static void preClinit() {
        // Builds the static part once, before any instance exists, so onClick can always use it.
        Factory factory = new Factory("GroupLiveActivity.java", LiveItemClickListener.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,factory.makeMethodSig("1",
                "onClick",
                "com.jalmezo.jianwei.activity.home.GroupLiveActivity$MyAdaputer$1",
                "android.view.View",
                "v",
                "",
                "void"), 217);
    }
}
