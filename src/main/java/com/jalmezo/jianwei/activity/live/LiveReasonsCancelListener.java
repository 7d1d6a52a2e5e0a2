/*
 * Handles clicks on the cancel label of LiveReasonsActivity. It sends each click through the
 * SingleClickAspect advice, which runs the body only when ClickUtil does not report a fast double
 * click. The body finishes the activity without calling setResult and without submitting anything.
 * ajc$tjp_0 is filled in the static initializer, before onClick can build a join point from it.
 */
package com.jalmezo.jianwei.activity.live;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LiveReasonsCancelListener implements View.OnClickListener {
    /**
     * Static description of the onClick execution, shared by every click to build a join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    final LiveReasonsActivity activity;

    LiveReasonsCancelListener(LiveReasonsActivity liveReasonsActivity) {
        this.activity = liveReasonsActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveReasonsActivity.java", LiveReasonsCancelListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.live.LiveReasonsActivity$1", "android.view.View", "v", "", "void"), 62);
    }

@Override
        public void onClick(View view) {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
            onClick_aroundBody1$advice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        }

    /**
     * Takes the first View among the arguments, here the clicked view. A missing or null view ends
     * the click silently; a fast repeat click is only logged.
     */
    private static final void onClick_aroundBody1$advice(LiveReasonsCancelListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
     * Click body: closes the activity, leaving any typed reason unsent.
     */
    private static final void onClick_aroundBody0(LiveReasonsCancelListener listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
