/*
 * Handles a tap on a streamer avatar from the user search grid, letting it through only when
 * ClickUtil does not report a fast repeat click. onClick builds a join point from the static part
 * made once by the class initializer and hands it to onClickAdvice. That method takes the first
 * View among the join point's arguments, returns at once if there is none, and otherwise calls
 * onClickBody, which starts GroupLiveActivity with the user's id and nickname.
 */
package com.jalmezo.jianwei.activity.search;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.activity.home.GroupLiveActivity;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.SearchUserModle;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchCompereClickListener implements View.OnClickListener {


    /**
     * The adapter gives access to the fragment and its context; the user is the one bound when the
     * listener was made.
     */
    final SearchCFragment.MyAdaputer adaputer;
    final SearchUserModle liveCompere;

    /**
     * Shared by all instances and filled in by the static block before any onClick can run.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        initStaticParts();
    }

    SearchCompereClickListener(SearchCFragment.MyAdaputer adaputer, SearchUserModle liveCompere) {
        this.adaputer=adaputer;
        this.liveCompere=liveCompere;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SearchCFragment.java", SearchCompereClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchCFragment$MyAdaputer$1", "android.view.View", "v", "", "void"), 234);
    }

    // Runs the click through the single-click filter of SingleClickAspect
    @Override
    public void onClick(View v) {
        // Both the target and this are this listener; v is the only argument the advice looks at.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickAdvice(SearchCompereClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object next;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        // Scans the arguments in order for a View; with onClick's single argument it stops at
        // index 0.
        while (true) {
            if (i < length) {
                next = args[i];
                if (next instanceof View) {
                    break;
                }
                i++;
            } else {
                next = null;
                break;
            }
        }
        View clickedView = (View) next;
        if (clickedView == null) {
            return;
        }
        // Clicks that ClickUtil reports as fast repeats are logged and dropped.
        if (!ClickUtil.isFastDoubleClick(clickedView)) {
            onClickBody(listener, view, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    private static final void onClickBody(SearchCompereClickListener listener, View v, JoinPoint joinPoint) {
        // The fragment's saved context is used both to build the Intent and to start the activity.
        Intent intent = new Intent(listener.adaputer.fragment.mContext, GroupLiveActivity.class);
        // Appending an empty string makes the id extra a String.
        intent.putExtra("userId", listener.liveCompere.user_id + "");
        intent.putExtra("nick_name", listener.liveCompere.nick_name );
        listener.adaputer.fragment.mContext.startActivity(intent);
    }
}
