/*
 * Handles callbacks from the Tencent XG push SDK. Registration, tag and unregister results are
 * ignored. A tapped notification has its JSON custom content read, and its pushCode picks the
 * screen to open: an article, a broadcast notice, live content or a live wait page. When
 * MianActivity is not held by MiniApplication, SplashActivity opens instead. A shown notification
 * is saved through NotificationService, and then the shared intent field is broadcast.
 */
package com.jalmezo.jianwei.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.jalmezo.jianwei.activity.live.LiveContentActivity;
import com.jalmezo.jianwei.activity.live.LiveWaitActivity;
import com.jalmezo.jianwei.activity.main.BroadcastContentActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.main.SplashActivity;
import com.jalmezo.jianwei.activity.newsstate.ArticleActivity;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.util.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
	
	
	/**
	 * One Intent with a fixed action, built once per receiver instance and re-sent after every
	 * saved notification, so receivers registered for that action hear of each new record.
	 */
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	/**
	 * The register, tag, unregister and delete-tag callbacks have empty bodies, so their error
	 * codes are dropped.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerResult) {

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {

		String text = "收到消息:" + message.toString();
		String customContent = message.getCustomContent();
		// Null or empty custom content skips parsing; malformed JSON is caught and only its stack
		// trace is printed, so this callback never throws on bad payloads.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult clickedResult) {

		// The SDK may pass null here, and every later step needs both values.
		if (context == null || clickedResult == null) {
			return;
		}
		String text = "";
		// Only a click leads to routing; a cleared notification just sets the logged text, and any
		// other action type logs an empty string.
		if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			text = "通知被打开 :" + clickedResult;
			Intent in = null;
			String customContent = clickedResult.getCustomContent();
			Logger.e("通知被打开__________1", customContent);
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					Logger.e("通知被打开__________2", obj.toString());
					// A missing or JSON-null pushCode, or a code other than the five below, opens
					// nothing.
					if (!obj.isNull("pushCode")) {
						String pushCode = obj.getString("pushCode");
						Logger.e("________xgmessge", "get custom value:"
								+ pushCode);
						// 根据推送码跳转到对应页面，主界面未启动时先进入启动页
						if ("100".equals(pushCode)) {
							if (!obj.isNull("objectId")) {
								String objectId = obj.getString("objectId");
								Logger.e("________xgmessge", "get custom value:"+objectId );
								// A null lookup means the main screen is not tracked as running,
								// so the app is entered through SplashActivity. This path, unlike
								// codes 200 to 302, passes the articleId along.
								if (MiniApplication.getInstance().getActivity(MianActivity.class)==null) {
									Logger.e("________xgmessge", "get custom value:null"+objectId);
									 in = new Intent(context,SplashActivity.class);
									in.putExtra("articleId",objectId);
									// A BroadcastReceiver context has no activity task, so Android
									// requires FLAG_ACTIVITY_NEW_TASK to start an activity from
									// here.
									in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(in);
								}else{
									Logger.e("________xgmessge", "get custom value:nonull"+objectId);
									in = new Intent(context,ArticleActivity.class);
									in.putExtra("articleId",objectId);
									in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(in);
								}
					
							}
						}else if ("200".equals(pushCode)) {
							if (!obj.isNull("objectId")) {
								String objectId = obj.getString("objectId");
								Logger.e("________xgmessge", "get custom value:nonull"+objectId );
								if (MiniApplication.getInstance().getActivity(MianActivity.class)==null) {
									Logger.e("________xgmessge", "get custom value:null"+objectId);
									in = new Intent(context,SplashActivity.class);
									in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(in);
								}else{
									in = new Intent(context,BroadcastContentActivity.class);
									// The notice id travels as an int, so an objectId of "42"
									// becomes the extra 42 rather than the string.
									in.putExtra("noticeId",Integer.parseInt( objectId ) );
									in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(in);
								}
					
							}
						}else if("300".equals(pushCode)) {
							// Codes 300, 301 and 302 read objectId without an isNull check, so a
							// missing key throws JSONException, which the catch below handles, and
							// no screen opens.
							String objectId = obj.getString("objectId");
							Logger.e("________xgmessge", "get custom value:nonulllive"+objectId );
							if (MiniApplication.getInstance().getActivity(MianActivity.class)==null) {
								Logger.e("________xgmessge", "get custom value:null"+objectId);
								in = new Intent(context,SplashActivity.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(in);
							}else{
								in = new Intent(context,LiveContentActivity.class);
								in.putExtra("liveID", objectId);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(in);
							}
						}else if ("301".equals(pushCode)) {
							String objectId = obj.getString("objectId");
							// liveTitle is read before the branch, so a payload lacking it fails
							// even when only the splash screen would have been shown.
							String liveTitle = obj.getString("liveTitle");
							Logger.e("________xgmessge", "get custom value:nonulllive"+objectId );
							if (MiniApplication.getInstance().getActivity(MianActivity.class)==null) {
								Logger.e("________xgmessge", "get custom value:null"+objectId);
								in = new Intent(context,SplashActivity.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(in);
							}else{
								Logger.e("title", "titleLiveWaitActivity");
								in = new Intent(context,LiveWaitActivity.class);
								// LiveWaitActivity receives both the title and the live id, while
								// LiveContentActivity for 300 and 302 receives only liveID.
								in.putExtra("title", liveTitle);
								in.putExtra("liveID", objectId);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(in);
							}
						}else if ("302".equals(pushCode)) {
							String objectId = obj.getString("objectId");
							Logger.e("________xgmessge", "get custom value:nonulllive"+objectId );
							if (MiniApplication.getInstance().getActivity(MianActivity.class)==null) {
								Logger.e("________xgmessge", "get custom value:null"+objectId);
								in = new Intent(context,SplashActivity.class);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(in);
							}else{
								in = new Intent(context,LiveContentActivity.class);
								in.putExtra("liveID", objectId);
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(in);
							}
						}

					}
				} catch (JSONException e) {
					// Any JSON failure above ends routing, and the method falls through to the
					// final log.
					e.printStackTrace();
				}
			}
		} else if (clickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			text = "通知被清除 :" + clickedResult;
		}

		// The log holds the open or clear text with the click result, or nothing for other action
		// types.
		Logger.e("dianjitongzhi", text);

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult showedResult) {

		if (context == null || showedResult == null) {
			return;
		}
		// The record copies message id, title, content, action type and target activity from the
		// shown result before storage.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(showedResult.getMsgId());
		notific.setTitle(showedResult.getTitle());
		notific.setContent(showedResult.getContent());
		notific.setNotificationActionType(showedResult.getNotificationActionType());
		notific.setActivity(showedResult.getActivity());

		//接收消息的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // The pattern gives a 24-hour local timestamp with seconds, taken from the device clock
	    // when the notification was shown, not when it was sent.
	    String updateTime = sdf.format(Calendar.getInstance().getTime());
	    notific.setUpdate_time(updateTime);
		// 将消息存入数据库
		NotificationService.getInstance(context).save(notific);

		//发出刷新消息列表的广播
		context.sendBroadcast(intent);
		// Logging runs only after the save and the broadcast, so it marks that both have been
		// done.
		Logger.e("________xgmessge",
				"get custom value:您有1条新消息,通知被展示" + showedResult.toString());

	}

}
