/*
 * Opens the detail screen for one tapped income row, guarded against rapid repeat taps. Each
 * instance holds the activity and the Reward bound to its row. onClick wraps the clicked view in a
 * join point and passes it to onClickAdvice. onClickAdvice checks ClickUtil for a fast double
 * click before onClickBody starts IncomeDetailsActivity with the reward's order_id as the orderId
 * extra. clickJoinPoint is prepared in the static initializer before any instance can receive a
 * click.
 */
package com.jalmezo.jianwei.activity.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.RewardModle;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RewardClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final IncomeActivity activity;
    /**
     * The row's reward is captured when the listener is made, so a recycled row needs a new
     * listener to show a different record.
     */
    final RewardModle.Reward reward;

    private static void initJoinPoints() {
        Factory factory = new Factory("IncomeActivity.java", RewardClickListener.class);
        // The signature strings describe a public void onClick(View v); the static part is shared
        // by every instance.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.mine.IncomeActivity$ListViewAdapter$1", "android.view.View", "v", "", "void"), 211);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤快速重复点击
    private static final void onClickAdvice(RewardClickListener listener, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        // The clicked view is recovered from the join point's arguments; with no View argument
        // nothing opens.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // A repeat tap within ClickUtil's window is only logged, which stops two detail screens
        // opening for one record.
        if (!ClickUtil.isFastDoubleClick(view)) {
            onClickBody(listener, v, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    static {
        initJoinPoints();
    }

    RewardClickListener(IncomeActivity incomeActivity, RewardModle.Reward reward) {
        this.activity = incomeActivity;
        this.reward = reward;
    }

    private static final void onClickBody(RewardClickListener listener, View v, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.activity.me, IncomeDetailsActivity.class);
        // The key must match the one IncomeDetailsActivity reads with getStringExtra in its
        // onCreate.
        intent.putExtra("orderId", listener.reward.order_id);
        listener.activity.me.startActivity(intent);
    }
}
