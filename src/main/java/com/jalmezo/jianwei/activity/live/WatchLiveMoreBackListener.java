/*
 * Closes the live detail screen when the back area is tapped, ignoring fast repeated taps. A
 * static join point describing the execution of onClick(View) is built once, when the class loads.
 * Each onClick wraps its call in a join point and hands it to onClickAdvice. onClickAdvice finds
 * the first View argument and asks ClickUtil whether this is a fast double click. Only if it is
 * not does it run onClickBody, which finishes the activity.
 */
package com.jalmezo.jianwei.activity.live;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WatchLiveMoreBackListener implements View.OnClickListener {
    private final WatchLiveMore activity;
    WatchLiveMoreBackListener(WatchLiveMore activity) {
        this.activity = activity;
    }

    /**
     * Null until the static initializer below calls preClinit; onClick reads it on every tap.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("WatchLiveMore.java",WatchLiveMoreBackListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick", "com.jalmezo.jianwei.activity.live.WatchLiveMore$1", "android.view.View",
                "v", "", "void"), 41);
    }

    @Override
    public void onClick(View v) {
        // The join point has this listener as both this and target, and v as its only argument,
        // which onClickAdvice scans next.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(final WatchLiveMoreBackListener a, View v, JoinPoint joinPoint,
                                            SingleClickAspect aspectJ, ProceedingJoinPoint j) {
        final Object[] args = j.getArgs();
        final int length = args.length;
        View target = null;
        for (int i = 0; i < length; i++) {
            Object obj = args[i];
            if (obj instanceof View) {
                target = (View) obj;
                break;
            }
        }
        // args holds only v, so this early return skips the click only when v is null.
        if (null == target) {
            return;
        }
        if (!ClickUtil.isFastDoubleClick(target)) {
            onClickBody(a, v, j);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    private static final void onClickBody(WatchLiveMoreBackListener a, View v, JoinPoint j) {
        // Uses the activity passed in at construction; nothing else is touched.
        a.activity.finish();
    }
}
