/*
 * Finishes MyDraft when its back row is tapped, after the same fast-repeat filter that MyDraft's
 * own clicks pass through.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyDraftBackListener implements View.OnClickListener {

    /**
     * The activity to finish when a tap gets through the filter.
     */
    final MyDraft activity;

    MyDraftBackListener(MyDraft activity) {
        this.activity = activity;
    }

    private static final  void handleClick(MyDraftBackListener anEnclosingInstance, View view, JoinPoint joinPoint) {
        anEnclosingInstance.activity.finish();
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    @Override
    public void onClick(View view) {
      // Wraps the tap in a join point whose only argument is the view, then passes it to the
      // filter.
      JoinPoint targetObject = Factory.makeJP(clickJoinPoint, this, this, view);
      MyDraftBackListener.onClickWithAspect(this, view, targetObject, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) targetObject);
    }

    private static final  void onClickWithAspect(MyDraftBackListener anEnclosingInstance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
      View view2 = null;
      Object[] arrobject = proceedingJoinPoint.getArgs();
      int n = 0;
      int n2 = arrobject.length;
      // Takes the first View among the arguments; with none found, the tap is ignored.
      while (n < n2) {
        Object t = arrobject[n];
        if (t instanceof View) {
          view2 = (View)t;
          break;
        }
        ++n;
      }
      if (view2 == null) {
        return;
      }
      // A tap that ClickUtil reports as too soon is only logged, so the activity stays open.
      if (ClickUtil.isFastDoubleClick(view2)) {
        Log.d("SingleClickAspect", "fast click filter");
        return;
      }

            MyDraftBackListener.handleClick(anEnclosingInstance, view, proceedingJoinPoint);
      return;
    }

    private static  void initJoinPoints()  {
      Factory factory = new Factory("MyDraft.java", MyDraftBackListener.class);
      // Built once by the static initializer below, before any click can use it.
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.newsstate.MyDraft$1", "android.view.View", "v", "", "void"), 81);
    }

    static {
      MyDraftBackListener.initJoinPoints();
    }
}
