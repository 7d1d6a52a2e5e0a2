/*
 * Opens the income details screen's back action behind a guard against rapid repeat taps. onClick
 * builds a join point from the static signature and passes it to onClickAdvice. onClickAdvice
 * looks for a View among the join point's arguments. Unless ClickUtil reports a fast double click
 * on that view, it runs onClickBody, which finishes the activity. The static initializer runs
 * initJoinPoints when the class loads, so clickJoinPoint is set before any click arrives.
 */
package com.jalmezo.jianwei.activity.mine;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DetailsBackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final IncomeDetailsActivity activity;

    private static void initJoinPoints() {
        // The static part is built once per class and shared by every instance; the signature
        // strings describe a public void onClick(View v).
        Factory factory = new Factory("IncomeDetailsActivity.java", DetailsBackClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.mine.IncomeDetailsActivity$1", "android.view.View", "v", "", "void"), 67);
    }

    @Override
    public void onClick(View v) {
        // this is both the executing and the target object, and v is the only argument, so getArgs
        // in the advice yields just v.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤快速重复点击
    private static final void onClickAdvice(DetailsBackClickListener listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        // The first View argument wins; with no View argument the click is dropped without
        // finishing the screen.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // A rapid repeat is only logged, so finish is not reached twice from one burst of taps.
        if (!ClickUtil.isFastDoubleClick(view)) {
            onClickBody(listener, v, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    static {
        initJoinPoints();
    }

    DetailsBackClickListener(IncomeDetailsActivity incomeDetailsActivity) {
        this.activity = incomeDetailsActivity;
    }

    private static final void onClickBody(DetailsBackClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
