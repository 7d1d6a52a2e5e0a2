/*
 * Submits the new password when the finish button is tapped, skipping fast repeated taps. A static
 * join point for onClick(View) is built once, when the class loads. onClick wraps v in a join
 * point and calls onClickAdvice, which checks ClickUtil before running onClickBody. onClickBody
 * reads the activity's password field and starts the activity's SetForgetPwdTask.
 */
package com.jalmezo.jianwei.activity.login;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

//提交信息
class ForgetpwdSubmitListener implements View.OnClickListener {
    private final ForgetpwdActivity activity;
    ForgetpwdSubmitListener(ForgetpwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Assigned by preClinit from the static block; onClick uses it for every join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("ForgetpwdActivity.java",ForgetpwdSubmitListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick", "com.jalmezo.jianwei.activity.login.ForgetpwdActivity$4", "android.view.View",
                "v", "", "void"), 98);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(final ForgetpwdSubmitListener a, View v, JoinPoint joinPoint,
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
        if (null == target) {
            return;
        }
        // When ClickUtil reports a fast double click, the body is skipped, so that tap starts no
        // second request.
        if (!ClickUtil.isFastDoubleClick(target)) {
            onClickBody(a, v, j);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    private static final void onClickBody(ForgetpwdSubmitListener a, View v, JoinPoint j) {
        String pwd = a.activity.et_forgetpwd_pwd.getText().toString();
        // Passes phone as params[0] and the password as params[1], the order doInBackground
        // expects. The inner task is created through the activity instance because it is a
        // non-static inner class.
        a.activity.new SetForgetPwdTask().execute(a.activity.phone, pwd);
    }
}
