/*
 * Finishes GradeLiveListActivity when the header back area is tapped, but only after a
 * single-click filter. onClick wraps the call in an AspectJ join point, and the advice method
 * picks the first View argument and asks ClickUtil whether the tap came too soon. Only a tap that
 * passes reaches the body that calls finish.
 */
package com.jalmezo.jianwei.activity.score;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GradeLiveBackListener implements View.OnClickListener {
    /**
     * Static descriptor of onClick. ajc$preClinit sets it once from the static initializer, before
     * any click can build a join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final GradeLiveListActivity outer;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GradeLiveListActivity.java", GradeLiveBackListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.score.GradeLiveListActivity$2", "android.view.View", "v", "", "void"), 132);
    }

    GradeLiveBackListener(GradeLiveListActivity gradeLiveListActivity) {
        this.outer = gradeLiveListActivity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        // The same join point is passed as both JoinPoint and ProceedingJoinPoint; the advice
        // reads its arguments to find the clicked View.
        onClick_aroundBody1$advice(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void onClick_aroundBody0(GradeLiveBackListener listener, View v, JoinPoint joinPoint) {
        listener.outer.finish();
    }

    private static final void onClick_aroundBody1$advice(GradeLiveBackListener listener, View view, JoinPoint jointPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view2 = null;
        // The first View among the join point arguments is the one checked; without one the tap is
        // dropped and the activity stays open.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view2 = (View) arg;
                break;
            }
        }
        if (view2 == null) {
            return;
        }
        // A tap that ClickUtil flags as a fast repeat is only logged, and finish is skipped.
        if (!ClickUtil.isFastDoubleClick(view2)) {
            onClick_aroundBody0(listener, view, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }
}
