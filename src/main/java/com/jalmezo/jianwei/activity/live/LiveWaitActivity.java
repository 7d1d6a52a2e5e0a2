/*
 * Runs the screen shown before a live broadcast starts. It opens a camera preview that fills the
 * screen and lets the user pick portrait or landscape. It fetches the push-stream URL and the live
 * room's details from WebServices in the background, and lets the user share the room to WeChat,
 * WeChat Moments, Weibo or QQ through OnekeyShare. The confirm button reports the start to the
 * server, stops the camera and hands the URL, liveID, name, title and orientation to
 * LiveStartActivity. The shared fields URL, liveRoomInfo and hsp link the background tasks, the
 * click handlers and the start step.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.surfaceutil.CameraInterface;
import com.jalmezo.jianwei.activity.surfaceutil.CameraSurfaceView;
import com.jalmezo.jianwei.activity.surfaceutil.DisplayUtil;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.modle.LiveRoomModle;
import com.jalmezo.jianwei.modle.PushStreamModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.view.DialogUtil;

/**
 * 直播开始等待界面
 *
 */
public class LiveWaitActivity extends Activity implements CameraInterface.CamOpenOverCallback {
	private static final String TAG = "yanzi";
	CameraSurfaceView surfaceView = null;
	private CameraInterface instance;
	private DialogUtil loadingDialog;
	private LiveWaitActivity me;
	private String URL;//推流地址
	private String liveID;//直播间的ID
	private String title;//上个界面传来直播标题
	private String name;//全名
	/**
	 * Only "竖屏" (portrait) or "横屏" (landscape) is ever stored here; StartLive sends "0" for
	 * portrait and "1" for anything else.
	 */
	private String hsp;//横竖屏
	private Button btn_livewait_ok;//确定
	private ImageView iv_livewait_hp;
	private ImageView iv_livewait_sp;
	private AppConfig config;
	/**
	 * Stays null until one of the fetch tasks returns a room; each share button checks it to
	 * choose between fetching first and sharing at once.
	 */
	private LiveRoomModle.LiveRoomInfo liveRoomInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livewait);
		me = LiveWaitActivity.this;
		loadingDialog = new DialogUtil(me, "加载中，请稍后~");
		// The camera opens on a worker thread after a half-second pause, with this activity as the
		// callback. By then onCreate has usually reached initViewParams, which sets the p and
		// previewRate that cameraHasOpened passes to the preview.
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				instance = CameraInterface.getInstance();
				instance.doOpenCamera(LiveWaitActivity.this);
			}
		}.start();


		MiniApplication.getInstance().addActivity(this);
		hsp = "竖屏";//默认竖屏
		config = AppConfig.getInstance();
		name = config.readConfig("fullName", "");
		// liveID and title are read once here; every task and the intent sent to LiveStartActivity
		// reuse these copies.
		liveID = getIntent().getStringExtra("liveID");
		title = getIntent().getStringExtra("title");
		initUI();
		// Both fetches run off the UI thread, and neither waits for the other. The confirm button
		// works only after GetPushStreamUrl has set URL.
		new GetPushStreamUrl().execute();
		new GetFirstLiveInfo().execute();
		initViewParams();
	}

	private Point p;
	/**
	 * Stays -1 until initViewParams sets it from the screen metrics.
	 */
	float previewRate = -1;

	private void initUI() {
		//退出
		View v1=findViewById(R.id.iv_livewait_back);
		v1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v)) {
					Log.d("SingleClickAspect", "fast click filter");
					return;
				}
				finish();
			}
		});
		//设置标题
		((TextView)findViewById(R.id.tv_livewait_title)).setText(title);
		//预览
		surfaceView = (CameraSurfaceView) findViewById(R.id.sv_livewait);
		iv_livewait_hp = (ImageView) findViewById(R.id.iv_livewait_hp);
		iv_livewait_hp.setOnClickListener(new BtnListeners());
		iv_livewait_sp = (ImageView) findViewById(R.id.iv_livewait_sp);
		iv_livewait_sp.setOnClickListener(new BtnListeners());
		View v2=findViewById(R.id.iv_livewait_qhjt);
		v2.setOnClickListener(new BtnListeners());
		View v3=findViewById(R.id.iv_livewait_sgd);
		v3.setOnClickListener(new BtnListeners());
		//分享到微信朋友圈
		View v4=findViewById(R.id.iv_livewait_wxpyq);
		v4.setOnClickListener(new BtnListeners());
		//分享到微信
		View v5=findViewById(R.id.iv_livewait_wx);
		v5.setOnClickListener(new BtnListeners());
		//分享到微博
		View v6=findViewById(R.id.iv_livewait_wb);
		v6.setOnClickListener(new BtnListeners());
		//分享到QQ
		View v7=findViewById(R.id.iv_livewait_qq);
		v7.setOnClickListener(new BtnListeners());
		//确定
		btn_livewait_ok = (Button) findViewById(R.id.btn_livewait_ok);
		btn_livewait_ok.setOnClickListener(new BtnListeners());
	}

	/**
	 * Sizes the surface to the full screen in pixels, taken from DisplayUtil, and records the
	 * screen rate used later to start the preview.
	 */
	private void initViewParams() {
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		params.height = p.y;
		previewRate = DisplayUtil.getScreenRate(this);
		surfaceView.setLayoutParams(params);
	}

	/**
	 * 获取推流的URL
	 *
	 */
	private class GetPushStreamUrl extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			PushStreamModle s = WebServices.getPushStreamUrl(me, liveID);
			// A null model gives a null URL, which keeps the confirm button in its waiting branch.
			return s == null ? null : s.url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			URL = result;
		}
	}

	/**
	 * 获取直播间的信息
	 *
	 */
	private class GetFirstLiveInfo extends AsyncTask<String, Void, LiveRoomModle.LiveRoomInfo>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LiveRoomModle.LiveRoomInfo doInBackground(String... params) {
			// Sets the shared field straight from the background thread, so the click handlers can
			// see the room even though onPostExecute does nothing with it.
			liveRoomInfo = WebServices.GetFirstLiveInfo(me, liveID);
			return liveRoomInfo;
		}

		@Override
		protected void onPostExecute(LiveRoomModle.LiveRoomInfo result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取直播间的信息
	 *
	 */
	private class GetFirstLiveInfo1 extends AsyncTask<String, Void, LiveRoomModle.LiveRoomInfo>{
		/**
		 * Holds the platform key from execute() ("Wechat", "WechatMoments", "SinaWeibo" or "QQ"),
		 * so the share can go on once the room has loaded.
		 */
		String param;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected LiveRoomModle.LiveRoomInfo doInBackground(String... params) {
			param = params[0];
			liveRoomInfo = WebServices.GetFirstLiveInfo(me, liveID);
			return liveRoomInfo;
		}

		@Override
		protected void onPostExecute(LiveRoomModle.LiveRoomInfo result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// If the fetch fails, the dialog is closed and nothing is shared; the user gets no
			// message and can tap again to retry.
			if (liveRoomInfo == null) {
				return;
			}
			// Any key other than the four listed here loads the room but opens no share dialog.
			if ("Wechat".equals(param)) {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				showShare(wechat.getName());
			}else if ("WechatMoments".equals(param)){
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				showShare(wechatMoments.getName());
			}else if("SinaWeibo".equals(param)){
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				showShare(sinaWeibo.getName());
			}else if("QQ".equals(param)){
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				showShare(qq.getName());
			}
		}
	}

	/**
	 * 开始直播
	 *
	 */
	private class StartLive extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			if ("竖屏".equals(hsp)){
				return WebServices.startLive(me, liveID, "0");
			}else {
				return WebServices.startLive(me, liveID, "1");
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any reply other than "0" is shown to the user as a long toast.
			if (!"0".equals(result)){
				Toast.makeText(me, result, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void cameraHasOpened() {
		// Called back by CameraInterface when the camera opens, which happens on the worker thread
		// started in onCreate.
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder, previewRate,p);
	}

	@Override
	protected void onDestroy() {
		// Releases the camera when the screen closes. The confirm path already stopped it before
		// starting LiveStartActivity.
		CameraInterface.getInstance().doStopCamera();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resizes the surface again on every resume, so it matches the current screen size.
		initViewParams();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private class BtnListeners implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (ClickUtil.isFastDoubleClick(v)) {
				Log.d("SingleClickAspect", "fast click filter");
				return;
			}
			// The hp and sp icons set one fixed orientation and swap the two icon images. The qhjt
			// and sgd views only flip hsp and leave the icons as they are.
			switch (v.getId()){
				case R.id.iv_livewait_hp://横屏
					if (!"横屏".equals(hsp)) {
						hsp = "横屏";
						iv_livewait_sp.setImageResource(R.drawable.livewait_sp1);
						iv_livewait_hp.setImageResource(R.drawable.livewait_hp2);
					}
					break;
				case R.id.iv_livewait_qhjt://切换竖屏横屏
					if ("竖屏".equals(hsp)) {
						hsp = "横屏";
					}else {
						hsp = "竖屏";
					}
					break;
				case R.id.iv_livewait_sgd://切换竖屏横屏
					if ("竖屏".equals(hsp)) {
						hsp = "横屏";
					}else {
						hsp = "竖屏";
					}
					break;
				case R.id.iv_livewait_wxpyq://分享微信朋友圈
					// With no room loaded yet, the share waits for GetFirstLiveInfo1, which shows
					// a loading dialog and then shares to the same platform.
					if(liveRoomInfo == null){
						new GetFirstLiveInfo1().execute("WechatMoments");
					}else{
						Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
						showShare(wechatMoments.getName());
					}
					break;
				case R.id.iv_livewait_wx://分享微信
					if(liveRoomInfo == null){
						new GetFirstLiveInfo1().execute("Wechat");
					}else{
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						showShare(wechat.getName());
					}
					break;
				case R.id.iv_livewait_wb://分享微博
					if(liveRoomInfo == null){
						new GetFirstLiveInfo1().execute("SinaWeibo");
					}else{
						Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
						showShare(sinaWeibo.getName());
					}
					break;
				case R.id.iv_livewait_qq://分享QQ
					if(liveRoomInfo == null){
						new GetFirstLiveInfo1().execute("QQ");
					}else{
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						showShare(qq.getName());
					}
					break;
				case R.id.iv_livewait_sp://竖屏
					if (!"竖屏".equals(hsp)) {
						hsp = "竖屏";
						iv_livewait_sp.setImageResource(R.drawable.livewati_sp2);
						iv_livewait_hp.setImageResource(R.drawable.livewait_hp1);
					}
					break;
				case R.id.btn_livewait_ok://确定
					Logger.e("dadadadalive wate","dadadadaok");
					// URL stays null until GetPushStreamUrl finishes. Until then the button only
					// shows the "please wait" toast and this screen stays open; the server hears of
					// the start only with the tap that opens the push screen.
					if (!TextUtils.isEmpty(URL) && URL != null) {
						// StartLive runs on its own; the activity is started and this screen
						// closes without waiting for the server's reply.
						new StartLive().execute();
						if ("横屏".equals(hsp)){
							Intent intent = new Intent(me, LiveStartActivity.class);
							intent.putExtra("URL", URL);
							intent.putExtra("liveID", liveID);
							intent.putExtra("name", name);
							intent.putExtra("title", title);
							intent.putExtra("SCREENORIENTATION", true); // 是否横屏
							intent.putExtra("FRONT_CAMERA_FACING", 0);
							// The camera is stopped before LiveStartActivity opens, so that screen
							// can take it over.
							CameraInterface.getInstance().doStopCamera();
							startActivity(intent);
							finish();
						}else {
							Intent intent = new Intent(me, LiveStartActivity.class);
							intent.putExtra("URL", URL);
							intent.putExtra("liveID", liveID);
							intent.putExtra("name", name);
							intent.putExtra("title", title);
							intent.putExtra("SCREENORIENTATION", false); // 是否横屏
							intent.putExtra("FRONT_CAMERA_FACING", 0);
							CameraInterface.getInstance().doStopCamera();
							startActivity(intent);
							finish();
						}
					}else {
						Toast.makeText(me, "获取推流地址中，请稍候", Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	}
	/**
	 * Needs liveRoomInfo to be non-null, since every field is read without a check. Callers only
	 * get here after confirming a room is loaded. A null platForm leaves the target unset on
	 * OnekeyShare.
	 */
	private void showShare(String platForm) {
		OnekeyShare oks = new OnekeyShare();
		if(platForm != null){
			oks.setPlatform(platForm);
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(liveRoomInfo.title);
		// 标题的网络链接
		oks.setTitleUrl(liveRoomInfo.share_live_url);
		// This is a reference comparison. When platForm is the SinaWeibo.NAME string itself, the
		// share link is added to the intro text as well as being set as the title URL.
		if(platForm == SinaWeibo.NAME){
			oks.setText(liveRoomInfo.live_intro+" "+liveRoomInfo.share_live_url);
		}else{
			oks.setText(liveRoomInfo.live_intro);
		}
		// The room's group picture goes in as a network image URL, and the share link is both the
		// title link and the page URL.
		oks.setImageUrl(liveRoomInfo.group_pic_url);
		oks.setUrl(liveRoomInfo.share_live_url);
		// 启动分享GUI
		oks.show(this);
	}
}
