/*
 * Runs every View.OnClickListener.onClick through around advice that calls the original method
 * only when ClickUtil.isFastDoubleClick says the click on that view is not a rapid repeat;
 * otherwise the click is dropped with a debug log. aspectOf gives woven code the one instance
 * built in the static block.
 */
package com.jalmezo.jianwei.aop;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Desc: 防止View被连续点击，用于处理快速点击
 */

@Aspect
public class SingleClickAspect {
    // What ajc adds to a singleton aspect: the instance that woven code gets from aspectOf().
    private static Throwable ajc$initFailureCause;
    public static SingleClickAspect ajc$perSingletonInstance;

    static {
        // If construction throws, the cause is kept so that aspectOf can report it inside
        // NoAspectBoundException.
        try {
            ajc$perSingletonInstance = new SingleClickAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static SingleClickAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.jalmezo.jianwei.aop.SingleClickAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Pointcut("execution(* android.view.View.OnClickListener.onClick(..))") //方法切入点
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")//在连接点进行方法替换
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        for (Object arg : joinPoint.getArgs()) {//取出方法参数中第一个View
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // A call with no View argument returns without running the listener at all; this includes
        // onClick(null), since null is not an instance of View.
        if (view == null) {
            return;
        }
        if (!ClickUtil.isFastDoubleClick(view)) {// 判断是否为快速点击
            joinPoint.proceed();// 执行原方法
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

}
