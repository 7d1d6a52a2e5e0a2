/*
 * Opens GroupLiveActivity for the second user when the search found four or more users. The
 * listener holds the list from the search result and reads entry 1 only when tapped. onClick
 * builds an AspectJ join point for the tap, and onClickAdvice calls onClickBody only when the view
 * is present and ClickUtil does not flag a fast double click.
 */
package com.jalmezo.jianwei.activity.search;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalmezo.jianwei.activity.home.GroupLiveActivity;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.SearchUserModle;
import com.jalmezo.jianwei.util.ClickUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserOfFourSecondClickListener implements android.view.View.OnClickListener {
	// Runs the click body unless ClickUtil reports a fast double click
	private static void onClickAdvice(UserOfFourSecondClickListener _this, View v, JoinPoint joinPoint,
			SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		View view = null;
		Object[] args = proceedingJoinPoint.getArgs();
		for(Object arg : args){
			if(arg instanceof View){
				view = (View) arg;
				break;
			}
		}
		// When v is null the scan finds no View and the tap is dropped.
		if(view == null) return;
		if (!ClickUtil.isFastDoubleClick(view)) {
			onClickBody(_this, v, proceedingJoinPoint);
		} else {
			Log.d("SingleClickAspect", "fast click filter");
		}
	}

	private static JoinPoint.StaticPart clickPoint = null;
	private static void initClickPoint() {
		// Runs from the static initializer, so clickPoint is set before any onClick uses it.
		Factory factory = new Factory("SearchAFragment.java", UserOfFourSecondClickListener.class);
		clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchAFragment$GetSearchList$8", "android.view.View", "v", "", "void"), 391);
	}
	static { initClickPoint(); }

	final List<SearchUserModle> userList;
	final SearchAFragment fragment;

	UserOfFourSecondClickListener(SearchAFragment fragment, List<SearchUserModle> userList) {
		super();
		this.fragment = fragment;
		this.userList = userList;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private static void onClickBody(UserOfFourSecondClickListener _this, View v, JoinPoint joinPoint) {
		Intent intent = new Intent(_this.fragment.mContext, GroupLiveActivity.class);
		// Entry 1 backs the second slot; the fragment sets this listener only when user.count is
		// at least 4, and the id is sent as a String extra.
		intent.putExtra("userId", _this.userList.get(1).user_id + "");
		intent.putExtra("nick_name", _this.userList.get(1).nick_name);
		_this.fragment.mContext.startActivity(intent);
	}
}
