/*
 * Back-button click handler for the payment result screen: each click builds an AspectJ join point
 * for onClick and passes it through a single-click filter before the real body runs, and that body
 * finishes the owning activity. The static part describing the method is made once in the class
 * initializer, so it exists before any click arrives. The filter looks for a View among the join
 * point arguments and only calls the body when ClickUtil.isFastDoubleClick returns false.
 */
package com.jalmezo.jianwei.wxapi;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Activity that the click body finishes; it is set once in the constructor.
     */
    final WXPayEntryActivity activity;

    static {
        preClinit();
    }

    BackClickListener(WXPayEntryActivity wxPayEntryActivity) {
        this.activity = wxPayEntryActivity;
    }

    private static void preClinit() {
        Factory factory = new Factory("WXPayEntryActivity.java", BackClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.wxapi.WXPayEntryActivity$1", "android.view.View", "v", "", "void"), 63);
    }

    // Drops the click when it follows too quickly after the previous one.
    private static final void onClickAdvice(BackClickListener backClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint joinPoint2) {
        Object obj;
        Object[] args = joinPoint2.getArgs();
        // Scans the join point's arguments for the first View; if none is found, obj ends as null
        // and the click is ignored without logging.
        int i = 0;
        int length = args.length;
        while (true) {
            if (i < length) {
                obj = args[i];
                if (obj instanceof View) {
                    break;
                }
                i++;
            } else {
                obj = null;
                break;
            }
        }
        View view3;
        if (obj == null) {
            view3 = null;
        } else {
            view3 = (View) obj;
        }
        if (view3 == null) {
            return;
        }
        if (!ClickUtil.isFastDoubleClick(view3)) {
            onClickBody(backClickListener, view, joinPoint2);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    private static final void onClickBody(BackClickListener backClickListener, View view, JoinPoint joinPoint) {
        backClickListener.activity.finish();
    }

    @Override
    public void onClick(View view) {
        // The same join point object is passed both as the plain and as the proceeding join point,
        // so the advice reads its arguments from what onClick received.
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }
}
