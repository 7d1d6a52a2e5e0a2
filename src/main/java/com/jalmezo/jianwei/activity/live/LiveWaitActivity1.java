/*
 * Shows a full-screen camera preview before a live broadcast, lets the user pick 横屏 or 竖屏, and
 * then hands off to LiveStartActivity. A background thread opens the camera, passing this activity
 * as the callback, and cameraHasOpened then starts the preview with the size and rate set by
 * initViewParams. In parallel, GetPushStreamUrl fetches the push-stream address into URL. On
 * confirm, StartLive reports the chosen orientation to the server, the camera is stopped, and the
 * URL, liveID, name, title and orientation are passed to LiveStartActivity before this screen
 * finishes.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.surfaceutil.CameraInterface;
import com.jalmezo.jianwei.activity.surfaceutil.CameraSurfaceView;
import com.jalmezo.jianwei.activity.surfaceutil.DisplayUtil;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;

public class LiveWaitActivity1 extends Activity implements CameraInterface.CamOpenOverCallback {

	CameraSurfaceView surfaceView = null;
	/**
	 * Preview aspect rate handed to doStartPreview; -1 until initViewParams replaces it with the
	 * screen rate.
	 */
	float previewRate = -1f;
	/**
	 * Screen size in pixels from DisplayUtil, used both for the surface layout and for the
	 * preview.
	 */
	private Point p;
	private FrameLayout ff_livewait;
	private String title;
	private String name;
	/**
	 * Same instance as this; used as the Context for web calls, toasts and intents from the inner
	 * classes.
	 */
	private LiveWaitActivity1 me;
	private String liveID;
	private AppConfig config;
	private Button btn_livewait_ok;
	private ImageView iv_livewait_sp;// 竖屏
	private ImageView iv_livewait_hp;// 横屏
	/**
	 * Chosen orientation, either "横屏" or "竖屏"; read by the click handler and by StartLive.
	 */
	private String hsp;
	private String URL;
	private static final String TAG = "yanzi";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livewait1);
		// Opens the camera off the main thread after a 500 ms pause; an interrupted sleep is only
		// logged and the camera is still opened.
		new Thread(){
			public void run(){
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				 CameraInterface.getInstance().doOpenCamera(LiveWaitActivity1.this);
			}
		}.start();
		
		MiniApplication.getInstance().addActivity(this);
		// Starts in 横屏, matching the live_sp1/live_hp1 images that initUI sets.
		hsp="横屏";
		config = AppConfig.getInstance();
		name = config.readConfig("fullName", "");
		// liveID and title are read only here, so a later onNewIntent does not change them.
		liveID = getIntent().getStringExtra("liveID");
		title = getIntent().getStringExtra("title");
		me = this;
		initUI();
		// Fetches the push URL asynchronously; the confirm button stays inert until onPostExecute
		// sets URL.
		new GetPushStreamUrl().execute();
		initViewParams();
	}

	/**
	 * 初始化
	 */
	private void initUI() {
		((TextView) findViewById(R.id.tv_livewait_title)).setText(title);
		((TextView) findViewById(R.id.tv_livewait_liver)).setText(name);
		surfaceView = (CameraSurfaceView) findViewById(R.id.sv_livewait);
		((ImageView) findViewById(R.id.iv_livewait_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					@SingleClick
					public void onClick(View arg0) {
						finish();
					}
				});
		iv_livewait_sp = (ImageView) findViewById(R.id.iv_livewait_sp);
		iv_livewait_sp.setOnClickListener(new BtnListeners());
		iv_livewait_hp = (ImageView) findViewById(R.id.iv_livewait_hp);
		iv_livewait_hp.setOnClickListener(new BtnListeners());
		btn_livewait_ok = (Button) findViewById(R.id.btn_livewait_ok);
		btn_livewait_ok.setOnClickListener(new BtnListeners());
		iv_livewait_sp.setImageResource(R.drawable.live_sp1);
		iv_livewait_hp.setImageResource(R.drawable.live_hp1);
	}

	/**
	 * Stretches the preview surface to the full screen size and records the screen rate for the
	 * camera preview.
	 */
	private void initViewParams() {
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		params.height = p.y;
		previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
		surfaceView.setLayoutParams(params);
	}

	@Override
	public void cameraHasOpened() {
		SurfaceHolder surfaceHolder = surfaceView.getSurfaceHolder();
		 CameraInterface.getInstance().doStartPreview(surfaceHolder, previewRate,p);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-measures the screen on each resume so the surface matches the current screen size.
		initViewParams();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one; fields already read
		// from the old intent keep their values.
		setIntent(intent);
	}

	private class BtnListeners implements View.OnClickListener {
		@SingleClick
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_livewait_sp:
				// Tapping the already selected orientation changes nothing; otherwise both icons
				// swap to the second image set.
				if (!"竖屏".equals(getActivity().hsp)) {
					getActivity().iv_livewait_sp
							.setImageResource(R.drawable.live_sp2);
					getActivity().iv_livewait_hp
							.setImageResource(R.drawable.live_hp2);
					getActivity().hsp="竖屏";
				}
				break;
			case R.id.iv_livewait_hp:
				if (!"横屏".equals(getActivity().hsp)) {
					getActivity().iv_livewait_sp
							.setImageResource(R.drawable.live_sp1);
					getActivity().iv_livewait_hp
							.setImageResource(R.drawable.live_hp1);
					getActivity().hsp="横屏";
				}
				break;
			case R.id.btn_livewait_ok:
				Logger.e("dadadadalive wate", "dadadadaok");
				// URL stays null until GetPushStreamUrl finishes; until then the tap only shows a
				// toast and does not leave this screen, and the server hears of the start only
				// with the tap that opens the push screen.
				if(TextUtils.isEmpty(getActivity().URL)||getActivity().URL==null){
					Toast.makeText(getActivity().me, "获取推流地址中，请稍候", Toast.LENGTH_LONG).show();
				}else{
					// StartLive sends hsp as "0" for 竖屏 and "1" otherwise; this activity finishes
					// right after, without waiting for its result.
					getActivity().new StartLive().execute();
					if ("横屏".equals(getActivity().hsp)) {
						Intent intent = new Intent(getActivity().me,
								LiveStartActivity.class);
						intent.putExtra("URL", getActivity().URL);
						intent.putExtra("liveID", getActivity().liveID);
						intent.putExtra("name", getActivity().name);
						intent.putExtra("title", getActivity().title);
						// true tells LiveStartActivity the 横屏 choice was made; the else branch
						// differs only in passing false.
						intent.putExtra("SCREENORIENTATION", true);
						intent.putExtra("FRONT_CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
						// The camera is released here, before the next screen starts.
						CameraInterface.getInstance().doStopCamera();
						getActivity().startActivity(intent);
						getActivity().finish();
					} else {
						Intent intent = new Intent(getActivity().me,
								LiveStartActivity.class);
						intent.putExtra("URL", getActivity().URL);
						intent.putExtra("liveID", getActivity().liveID);
						intent.putExtra("name", getActivity().name);
						intent.putExtra("title", getActivity().title);
						intent.putExtra("SCREENORIENTATION", false);
						intent.putExtra("FRONT_CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
						CameraInterface.getInstance().doStopCamera();
						getActivity().startActivity(intent);
						getActivity().finish();
					}
				}
				break;
			default:
				break;
			}
		}

		private LiveWaitActivity1 getActivity() {
			return LiveWaitActivity1.this;
		}
	}
	
	private class GetPushStreamUrl extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Returns only the url field of the service response.
			return WebServices.getPushStreamUrl(me, liveID).url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the click handler reads URL there without extra locking.
			URL=result;
		}
		
	}
	
	private class StartLive extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			String url;
			if("竖屏".equals(hsp)){
				url = WebServices.startLive(me, liveID, "0");
			}else{
				url = WebServices.startLive(me, liveID, "1");
			}
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A result of "0" is accepted silently; any other returned text is shown to the user
			// as a toast.
			if("0".equals(result)){
				
			}else{
				Toast.makeText(me, result, Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
