/*
 * Closes the activity given to the constructor when its view is tapped, unless ClickUtil judges
 * the tap a fast repeat. onClick builds an AspectJ join point from the static part set up at class
 * load and passes it to onClickAdvice. onClickAdvice finds the clicked View and either calls
 * onClickBody, which finishes the activity, or only logs the filtered tap.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back button of the rename and income screens; it closes the activity and ignores repeated fast taps.
 */
class BackClickListener implements View.OnClickListener {
    /**
     * Filled once by the static initializer before any instance can exist. onClick needs it set,
     * because every join point it makes is built from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final Activity activity;

    private static void initJoinPoints() {
        Factory factory = new Factory("IncomeActivity.java", BackClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.mine.IncomeActivity$1", "android.view.View", "v", "", "void"), 62);
    }

    BackClickListener(ChangeNameActivity activity) {
        this.activity = activity;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤快速重复点击
    private static final void onClickAdvice(BackClickListener listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Finds the first View among the join point arguments. onClick's only argument is v, so a
        // null v yields no View and the tap is dropped with no log.
        View view = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // A tap judged too soon after the last one on the same view is only logged, so the
        // activity is never finished twice.
        if (!ClickUtil.isFastDoubleClick(view)) {
            onClickBody(listener, v, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    static {
        initJoinPoints();
    }

    BackClickListener(IncomeActivity incomeActivity) {
        this.activity = incomeActivity;
    }

    /**
     * Runs the real click action: finishing the activity stored by the constructor.
     */
    private static final void onClickBody(BackClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
