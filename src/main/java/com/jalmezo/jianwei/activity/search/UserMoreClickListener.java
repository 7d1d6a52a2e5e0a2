/*
 * Moves the search pager to the user list when the user section's more button is tapped, after the
 * same missing-view and fast-double-click checks that onClickAdvice applies in the other
 * listeners. The target index depends on saerchData, which the fragment's search task must have
 * filled first, and on the fragment's mViewPaper being set.
 */
package com.jalmezo.jianwei.activity.search;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserMoreClickListener implements View.OnClickListener {
	// Runs the click body unless ClickUtil reports a fast double click
	private static void onClickAdvice(UserMoreClickListener _this, View v, JoinPoint joinPoint,
			SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		View view = null;
		Object[] args = proceedingJoinPoint.getArgs();
		for(Object arg : args){
			if(arg instanceof View){
				view = (View) arg;
				break;
			}
		}
		// No View among the join point arguments means v was null, and the tap is ignored.
		if(view == null) return;
		if (!ClickUtil.isFastDoubleClick(view)) {
			onClickBody(_this, v, proceedingJoinPoint);
		} else {
			Log.d("SingleClickAspect", "fast click filter");
		}
	}
	private static JoinPoint.StaticPart clickPoint = null;
	private static void initClickPoint() {
		// Called from the static initializer, so clickPoint is ready before any onClick.
		Factory factory = new Factory("SearchAFragment.java", UserMoreClickListener.class);
		clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchAFragment$2", "android.view.View", "v", "", "void"), 149);
	}
	static { initClickPoint(); }


	final SearchAFragment fragment;

	UserMoreClickListener(SearchAFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private static void onClickBody(UserMoreClickListener _this, View v, JoinPoint joinPoint) {
		// Example: live.count 0 gives index 1 and live.count 6 gives index 2, so the user page is
		// reached one step further along when lives exist.
		if (_this.fragment.saerchData.live.count == 0) {
			_this.fragment.mViewPaper.setCurrentItem(1);
		} else {
			_this.fragment.mViewPaper.setCurrentItem(2);
		}
	}
}
