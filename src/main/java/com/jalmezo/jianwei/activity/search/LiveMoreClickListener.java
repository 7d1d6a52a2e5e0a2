/*
 * Switches the search pager to the live list when the live section's more button is tapped.
 * onClick wraps the tap in an AspectJ join point, and onClickAdvice calls onClickBody only when
 * the view is present and ClickUtil does not flag a fast double click. Unlike the user and
 * activity more buttons, the target index here does not depend on saerchData.
 */
package com.jalmezo.jianwei.activity.search;

import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LiveMoreClickListener implements View.OnClickListener {
	// Runs the click body unless ClickUtil reports a fast double click
	private static void onClickAdvice(LiveMoreClickListener _this, View v, JoinPoint joinPoint,
			SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		View view = null;
		Object[] args = proceedingJoinPoint.getArgs();
		for(Object arg : args){
			if(arg instanceof View){
				view = (View) arg;
				break;
			}
		}
		// With a null v the argument scan finds no View, so the pager is not touched.
		if(view == null) return;
		if (!ClickUtil.isFastDoubleClick(view)) {
			onClickBody(_this, v, proceedingJoinPoint);
		} else {
			Log.d("SingleClickAspect", "fast click filter");
		}
	}
	private static JoinPoint.StaticPart clickPoint = null;
	private static void initClickPoint() {
		Factory factory = new Factory("SearchAFragment.java", LiveMoreClickListener.class);
		clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchAFragment$3", "android.view.View", "v", "", "void"), 164);
	}
	static { initClickPoint(); }


	final SearchAFragment fragment;

	LiveMoreClickListener(SearchAFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * The index is fixed at 1 with no count check; the fragment hides this button's section
	 * whenever live.count is 0, so the button can only be tapped when lives were found.
	 */
	private static void onClickBody(LiveMoreClickListener _this, View v, JoinPoint joinPoint) {
		_this.fragment.mViewPaper.setCurrentItem(1);
	}
}
