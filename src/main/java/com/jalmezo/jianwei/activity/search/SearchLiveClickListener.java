/*
 * Handles a tap on a live cover from the live search grid, letting it through only when ClickUtil
 * does not report a fast repeat click. onClick builds a join point from the static part set once
 * by the class initializer and passes it to onClickAdvice. That method finds the first View
 * argument, ends quietly when none is found, and otherwise calls onClickBody, which opens LiveRoom
 * with the item's group id, live id and cover URL.
 */
package com.jalmezo.jianwei.activity.search;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.SearchLiveModle;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchLiveClickListener implements View.OnClickListener {

    /**
     * The adapter leads to the fragment, which starts the activity; the item is the one bound when
     * the listener was made.
     */
    final SearchBFragment.MyAdaputer adaputer;
    final SearchLiveModle liveModle;

    /**
     * Shared by all instances and set by the static block before any click.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        initStaticParts();
    }

    SearchLiveClickListener(SearchBFragment.MyAdaputer adaputer, SearchLiveModle liveModle) {
        this.adaputer=adaputer;
        this.liveModle=liveModle;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SearchBFragment.java", SearchLiveClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchBFragment$MyAdaputer$1", "android.view.View", "v", "", "void"), 236);
    }

    // Runs the click through the single-click filter of SingleClickAspect
    @Override
    public void onClick(View v) {
        // Target and this are both this listener, and v is the only argument.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(SearchLiveClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        // Takes the first View among the arguments; with onClick's one argument that is index 0.
        while (true) {
            if (i < length) {
                obj = args[i];
                if (obj instanceof View) {
                    break;
                }
                i++;
            } else {
                obj = null;
                break;
            }
        }
        // With no View argument the click is ignored.
        if (obj != null) {
            // Clicks that ClickUtil reports as fast repeats are only logged.
            if (ClickUtil.isFastDoubleClick((View) obj)) {
            Log.d("SingleClickAspect", "fast click filter");
            return;
            } else {
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            }
        }
        return;
    }

    private static final void onClickBody(SearchLiveClickListener listener, View v, JoinPoint joinPoint) {
        // The Intent is built from the fragment's saved context.
        Intent intent = new Intent(listener.adaputer.fragment.mContext, LiveRoom.class);
        intent.putExtra("group_id", listener.liveModle.group_id);
        intent.putExtra("liveId", listener.liveModle.live_id);
        intent.putExtra("pic_url", listener.liveModle.group_pic_url);
        // Started through the fragment rather than its context, so the fragment must still be
        // attached when the click arrives.
        listener.adaputer.fragment.startActivity(intent);
    }
}
