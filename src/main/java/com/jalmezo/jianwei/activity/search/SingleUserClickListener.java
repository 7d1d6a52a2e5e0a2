/*
 * Opens the group live page of the one user shown when the search finds exactly one user. onClick
 * wraps the tap in an AspectJ join point, and onClickAdvice hands it on to onClickBody only when
 * the view is present and ClickUtil does not flag a fast double click. onClickBody passes that
 * user's id, turned into a String, and nick name to GroupLiveActivity. The fragment attaches this
 * listener to the first user slot and gives it the single SearchUserModle directly rather than the
 * list.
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

class SingleUserClickListener implements android.view.View.OnClickListener {
	// Runs the click body unless ClickUtil reports a fast double click
	private static void onClickAdvice(SingleUserClickListener _this, View v, JoinPoint joinPoint,
			SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		View view = null;
		Object[] args = proceedingJoinPoint.getArgs();
		for(Object arg : args){
			if(arg instanceof View){
				view = (View) arg;
				break;
			}
		}
		// The argument list holds just the v given to makeJP, so a null v returns without opening
		// anything.
		if(view == null) return;
		if (!ClickUtil.isFastDoubleClick(view)) {
			onClickBody(_this, v, proceedingJoinPoint);
		} else {
			Log.d("SingleClickAspect", "fast click filter");
		}
	}
	private static JoinPoint.StaticPart clickPoint = null;
	/**
	 * Runs from the static initializer, before the first click can need clickPoint.
	 */
	private static void initClickPoint() {
		Factory factory = new Factory("SearchAFragment.java", SingleUserClickListener.class);
		clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchAFragment$GetSearchList$1", "android.view.View", "v", "", "void"), 244);
	}
	static { initClickPoint(); }


	final SearchUserModle searchUserModle;
	final SearchAFragment fragment;

	SingleUserClickListener(SearchAFragment fragment, SearchUserModle searchUserModle) {
		super();
		this.fragment = fragment;
		this.searchUserModle = searchUserModle;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private static void onClickBody(SingleUserClickListener _this, View v, JoinPoint joinPoint) {
		Intent intent=new Intent(_this.fragment.mContext, GroupLiveActivity.class);
		// user_id goes out as a String extra, so the receiving activity has to read it as a
		// String.
		intent.putExtra("userId",_this.searchUserModle.user_id+"");
		intent.putExtra("nick_name",_this.searchUserModle.nick_name);
		_this.fragment.mContext.startActivity(intent);
	}
}
