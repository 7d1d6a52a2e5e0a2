/*
 * Finishes the upload-queue activity when the view this listener is attached to is clicked,
 * ignoring taps that ClickUtil reports as fast repeats. onClick builds a join point from a
 * descriptor made once when the class loads and passes it to the advice. The advice looks for a
 * View among the join point's arguments, checks it with ClickUtil, and only a tap that is not a
 * repeat reaches the body that calls finish.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {
    final UploadQueueActivityA activity;
    BackClickListener(UploadQueueActivityA activity){
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint,this,this,v);
        onClickAdvice(this,v,joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    /**
     * Filled by the static initialiser below, so it is already set before any onClick can run.
     */
    private static JoinPoint.StaticPart clickPoint = null;

    static { initPointcuts(); }
    private static void initPointcuts(){
        Factory factory = new Factory("UploadQueueActivityA.java",BackClickListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick",
                        "com.jalmezo.jianwei.activity.newsstate.UploadQueueActivityA$1","android.view.View","v","","void"),101);
    }

    /**
     * The arguments come from makeJP with the single argument v, so the scan finds a View unless v
     * is null, and a null v makes the click do nothing.
     */
    private static final void onClickAdvice(BackClickListener cL, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint point ){
        Object[] args = point.getArgs();
        View view = null;
        for (Object o :args) {
            if (o instanceof View) {
                view = (View) o;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // ClickUtil judges from the clicked view whether this tap came too soon after the last
        // one; a filtered tap is only logged and the activity stays open.
        if (!ClickUtil.isFastDoubleClick(view)) {
            onClickBody(cL,v,point);
        } else {
            //防止快速点击的逻辑
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    @SuppressWarnings("UnusedParameters")
    private static final void onClickBody(BackClickListener bCL ,View v,JoinPoint joinPoint){
        bCL.activity.finish();
    }


}
