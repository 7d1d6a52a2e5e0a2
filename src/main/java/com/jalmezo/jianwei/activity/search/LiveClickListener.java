/*
 * Opens the live room for one live result in the search grid. onClick turns the tap into an
 * AspectJ join point, onClickAdvice stops when no view is present or ClickUtil flags a fast double
 * click, and onClickBody starts LiveRoom with the group id, live id and cover picture URL of the
 * SearchLiveModle passed in at construction. The fragment's live adapter creates a new listener
 * for every bound cell, so each listener holds exactly one live item.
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

class LiveClickListener implements View.OnClickListener {
	// Runs the click body unless ClickUtil reports a fast double click
	private static void onClickAdvice(LiveClickListener _this, View v, JoinPoint joinPoint,
			SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		View view = null;
		Object[] args = proceedingJoinPoint.getArgs();
		for(Object arg : args){
			if(arg instanceof View){
				view = (View) arg;
				break;
			}
		}
		// The only argument is the v given to makeJP, so a null v returns here and nothing opens.
		if(view == null) return;
		if (!ClickUtil.isFastDoubleClick(view)) {
			onClickBody(_this, v, proceedingJoinPoint);
		} else {
			Log.d("SingleClickAspect", "fast click filter");
		}
	}
	private static JoinPoint.StaticPart clickPoint = null;
	private static void initClickPoint() {
		Factory factory = new Factory("SearchAFragment.java", LiveClickListener.class);
		clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.search.SearchAFragment$SearchLiveAdaputer$1", "android.view.View", "v", "", "void"), 551);
	}
	static { initClickPoint(); }

	final SearchLiveModle live;
	final SearchAFragment fragment;

	LiveClickListener(SearchAFragment fragment, SearchLiveModle s) {
		super();
		live = s;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private static void onClickBody(LiveClickListener _this, View v, JoinPoint joinPoint) {
		Intent intent = new Intent(_this.fragment.mContext, LiveRoom.class);
		intent.putExtra("group_id", _this.live.group_id);
		intent.putExtra("liveId", _this.live.live_id);
		intent.putExtra("pic_url", _this.live.group_pic_url);
		// This listener starts the activity through the fragment, while the user and activity
		// listeners start theirs through mContext.
		_this.fragment.startActivity(intent);
	}
}
