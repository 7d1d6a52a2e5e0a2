/*
 * Opens the withdrawal record screen from the income list, filtering rapid repeat taps first.
 * onClick wraps v in a join point built from a signature prepared when the class loads.
 * onClickAdvice pulls the View back out of the join point's arguments and asks ClickUtil whether
 * this is a fast double click. Only a click that passes reaches onClickBody, which starts
 * DrawRwcordActivity using the activity's me field as the context.
 */
package com.jalmezo.jianwei.activity.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DrawClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final IncomeActivity activity;

    private static void initJoinPoints() {
        // One static part serves every instance; the signature strings describe a public void
        // onClick(View v) with no declared exceptions.
        Factory factory = new Factory("IncomeActivity.java", DrawClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.mine.IncomeActivity$3", "android.view.View", "v", "", "void"), 114);
    }

    @Override
    public void onClick(View v) {
        // v is the join point's sole argument, which is what lets the advice below find the
        // clicked view.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤快速重复点击
    private static final void onClickAdvice(DrawClickListener listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        // Only the first View argument is used; if there is none the click is ignored and nothing
        // starts.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // A filtered tap writes a debug log line instead of starting a second copy of the record
        // screen.
        if (!ClickUtil.isFastDoubleClick(view)) {
            onClickBody(listener, v, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    static {
        initJoinPoints();
    }

    DrawClickListener(IncomeActivity incomeActivity) {
        this.activity = incomeActivity;
    }

    private static final void onClickBody(DrawClickListener listener, View v, JoinPoint joinPoint) {
        // me is assigned in IncomeActivity.onCreate before initView attaches this listener, so it
        // is set by the time a click arrives.
        listener.activity.startActivity(new Intent(listener.activity.me, DrawRwcordActivity.class));
    }
}
