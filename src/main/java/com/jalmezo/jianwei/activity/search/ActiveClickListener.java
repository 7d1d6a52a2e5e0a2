/*
 * Opens an event page for one activity result in the search grid. onClick wraps the tapped view in
 * an AspectJ join point and hands it to onClickAdvice, which finds the view among the join point's
 * arguments and passes control to onClickBody unless ClickUtil flags the tap. onClickBody builds
 * an Intent for EventLiveActivity from the SearchAyModle given at construction and starts it
 * through the fragment's mContext. The fragment's activity adapter creates a new listener on each
 * bind, so each listener holds one activity item.
 */
package com.jalmezo.jianwei.activity.search;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.activity.home.EventLiveActivity;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.SearchAyModle;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActiveClickListener implements View.OnClickListener {
	// Runs the click body unless ClickUtil reports a fast double click
	private static void onClickAdvice(ActiveClickListener _this, View v, JoinPoint joinPoint,
			SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		View view = null;
		Object[] args = proceedingJoinPoint.getArgs();
		for(Object arg : args){
			if(arg instanceof View){
				view = (View) arg;
				break;
			}
		}
		// The join point's arguments hold only the v given to makeJP, so a null v ends the click
		// here without opening anything.
		if(view == null) return;
		if (!ClickUtil.isFastDoubleClick(view)) {
			onClickBody(_this, v, proceedingJoinPoint);
		} else {
			Log.d("SingleClickAspect", "fast click filter");
		}
	}
	private static JoinPoint.StaticPart clickPoint = null;
	/**
	 * Runs once from the static initializer, so clickPoint is set before any onClick can pass it
	 * to makeJP.
	 */
	private static void initClickPoint() {
		Factory factory = new Factory("SearchAFragment.java", ActiveClickListener.class);
		clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchAFragment$MyAyAdaputer$1", "android.view.View", "v", "", "void"), 664);
	}
	static { initClickPoint(); }

	final SearchAyModle active;
	final SearchAFragment fragment;

	ActiveClickListener(SearchAFragment fragment, SearchAyModle s) {
		super();
		active = s;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private static void onClickBody(ActiveClickListener _this, View v, JoinPoint joinPoint) {
		// mContext is assigned in the fragment's onAttach, so this needs the fragment to have been
		// attached.
		Intent intent = new Intent(_this.fragment.mContext, EventLiveActivity.class);
		intent.putExtra("object_id", _this.active.object_id);
		intent.putExtra("title", _this.active.title);
		_this.fragment.mContext.startActivity(intent);
	}
}
