/*
 * Toggles whether the password field shows its text or masks it, each time the eye icon is tapped.
 * A static join point for onClick(View) is created when the class loads. onClick passes a fresh
 * join point to onClickAdvice, which drops fast repeated taps through ClickUtil. The toggle works
 * on the activity's shared isHidden flag, password field and icon, so those three must stay in
 * step.
 */
package com.jalmezo.jianwei.activity.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

//密码显示隐藏
class ForgetpwdShowListener implements View.OnClickListener {
    private final ForgetpwdActivity activity;
    ForgetpwdShowListener(ForgetpwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Filled in by the static initializer through preClinit before any click arrives.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("ForgetpwdActivity.java",ForgetpwdShowListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick", "com.jalmezo.jianwei.activity.login.ForgetpwdActivity$2", "android.view.View",
                "v", "", "void"), 65);
    }

    @Override
    public void onClick(View v) {
        // v becomes the join point's only argument; onClickAdvice relies on this to find the
        // tapped view.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(final ForgetpwdShowListener a, View v, JoinPoint joinPoint,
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
        // Only a null v leaves target unset, and then the tap is ignored.
        if (null == target) {
            return;
        }
        // Dropping fast repeats stops a double tap from flipping the field twice and ending where
        // it began.
        if (!ClickUtil.isFastDoubleClick(target)) {
            onClickBody(a, v, j);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    private static final void onClickBody(ForgetpwdShowListener a, View v, JoinPoint j) {
        // Each tap flips three things together: the transformation method, isHidden and the icon.
        // "on" is shown while the text is visible, and "off" while it is masked.
        if (a.activity.isHidden) {
            // 设置EditText文本为可见的
            a.activity.et_forgetpwd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the cursor after the last character once the transformation changes; with 8
            // characters typed, the selection goes to 8.
            a.activity.et_forgetpwd_pwd.setSelection(a.activity.et_forgetpwd_pwd.getText().length());
            a.activity.isHidden = false;
            a.activity.iv_forgetpwd_show.setImageDrawable(a.activity.getResources().getDrawable(R.drawable.on));
        } else {
            // 设置EditText文本为隐藏的
            a.activity.et_forgetpwd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            a.activity.et_forgetpwd_pwd.setSelection(a.activity.et_forgetpwd_pwd.getText().length());
            a.activity.isHidden = true;
            a.activity.iv_forgetpwd_show.setImageDrawable(a.activity.getResources().getDrawable(R.drawable.off));
        }
    }
}
