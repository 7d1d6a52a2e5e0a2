/*
 * Moves the search pager to the full activity list when the activity section's more button is
 * tapped. onClick builds an AspectJ join point around the tapped view, and onClickAdvice hands it
 * to onClickBody unless the view is missing or ClickUtil flags a fast double click. onClickBody
 * picks the page index from the live and user counts in the fragment's saerchData and sets it on
 * the fragment's mViewPaper. Both fields must be set before the button is tapped, which for
 * saerchData means the search task has already run.
 */
package com.jalmezo.jianwei.activity.search;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AyMoreClickListener implements View.OnClickListener {
    // Runs the click body unless ClickUtil reports a fast double click
    private static void onClickAdvice(AyMoreClickListener _this, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        for(Object arg : args){
            if(arg instanceof View){
                view = (View) arg;
                break;
            }
        }
        // A null v leaves no View among the join point arguments, and the tap is dropped.
        if(view == null) return;
        if (!ClickUtil.isFastDoubleClick(view)) {
            onClickBody(_this, v, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }
    private static JoinPoint.StaticPart clickPoint = null;
    /**
     * Called from the static initializer, so clickPoint exists before the first onClick.
     */
    private static void initClickPoint() {
        Factory factory = new Factory("SearchAFragment.java", AyMoreClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchAFragment$4", "android.view.View", "v", "", "void"), 175);
    }
    static { initClickPoint(); }


    final SearchAFragment fragment;

    AyMoreClickListener(SearchAFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Example: live.count 5 and user.count 0 fail the first test and pass the second, so the pager
     * goes to index 2; live.count 5 and user.count 3 fail both and give index 3.
     */
    private static void onClickBody(AyMoreClickListener _this, View v, JoinPoint joinPoint) {
        // With no lives and no users the page is at index 1. If either count is 0 it is at
        // index 2, and otherwise at index 3. This reads saerchData, which is set by the search
        // task.
        if (_this.fragment.saerchData.live.count == 0 && _this.fragment.saerchData.user.count == 0) {
            _this.fragment.mViewPaper.setCurrentItem(1);
        } else if (_this.fragment.saerchData.live.count == 0 || _this.fragment.saerchData.user.count == 0) {
            _this.fragment.mViewPaper.setCurrentItem(2);
        } else {
            _this.fragment.mViewPaper.setCurrentItem(3);
        }
    }
}
