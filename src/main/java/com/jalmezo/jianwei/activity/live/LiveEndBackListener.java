/*
 * Handles clicks on the header back button of LiveEndActivity, passing each click through the
 * SingleClickAspect double-click filter. onClick builds a join point from the static part
 * ajc$tjp_0 and hands it to the advice method. The advice finds the clicked View among the
 * join-point arguments and runs the click body, which finishes the activity, only when ClickUtil
 * does not report a fast double click. The static initializer fills ajc$tjp_0 before any onClick
 * can use it.
 */
package com.jalmezo.jianwei.activity.live;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LiveEndBackListener implements View.OnClickListener {
    /**
     * Static description of the onClick execution; ajc$preClinit fills it once and every click
     * reuses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    final LiveEndActivity activity;

    LiveEndBackListener(LiveEndActivity liveEndActivity) {
        this.activity = liveEndActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveEndActivity.java", LiveEndBackListener.class);
        // Records a "method-execution" signature for a public onClick(View) returning void, with
        // the declaring type given as a string.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.live.LiveEndActivity$1", "android.view.View", "v", "", "void"), 57);
    }

@Override
        public void onClick(View v) {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody1$advice(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        }

    /**
     * Scans the arguments in order and keeps the first View. If there is none, as with a null
     * view, obj stays null and the click is dropped without logging. A View that isFastDoubleClick
     * flags is only logged.
     */
    private static final void onClick_aroundBody1$advice(LiveEndBackListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                obj = null;
                break;
            }
            int next = i + 1;
            obj = args[i];
            if (obj instanceof View) {
                break;
            }
            i = next;
        }
        View clickedView = (View) obj;
        if (clickedView != null) {
            if (!ClickUtil.isFastDoubleClick(clickedView)) {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } else {
                Log.d("SingleClickAspect", "fast click filter");
            }
        }
    }

    /**
     * Click body: closes LiveEndActivity.
     */
    private static final void onClick_aroundBody0(LiveEndBackListener listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
