/*
 * Closes the GroupLiveActivity it was built with when the back area is tapped, but drops taps that
 * ClickUtil flags as fast repeats. onClick wraps the click in an AspectJ join point whose static
 * part is prepared once per class load, then aroundJoinPoint pulls the clicked View back out of
 * it. Only a click that passes the check reaches onClickBody.
 */
package com.jalmezo.jianwei.activity.home;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {

    // Runs the click only when it is not a fast repeat of the previous one
    private void aroundJoinPoint(View v, SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        View clickedView = null;
        // The join point built in onClick carries v as its only argument, so this finds v. A null
        // v fails instanceof, which leaves clickedView null and ignores the click.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // A flagged repeat only writes a debug log line, so finish runs at most once for each
        // click that passes ClickUtil.
        if (!ClickUtil.isFastDoubleClick(clickedView)) {
            onClickBody(v);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    private void onClickBody(View v) {
        // Ends the activity passed to the constructor, which returns the user to the screen
        // beneath it.
        activity.finish();
    }

    final GroupLiveActivity activity;
    BackClickListener(GroupLiveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // clickJoinPoint is set by the static initializer before any instance can exist, so it is
        // already filled in here.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint,this,this,v);
        aroundJoinPoint(v, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        preClinit();
    }
    private static void preClinit() {
        // Builds the static part of the join point once. The signature strings and the number are
        // passed exactly as written.
        Factory factory = new Factory("GroupLiveActivity.java", BackClickListener.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,factory.makeMethodSig("1",
                "onClick",
                "com.jalmezo.jianwei.activity.home.GroupLiveActivity$1",
                "android.view.View",
                "v",
                "",
                "void"), 69);
    }
    
}
