/*
 * Plays a live stream or a recorded playback full-screen in portrait on an AliVc player drawn into
 * a SurfaceView, with top and bottom control bars laid over it. onCreate reads the launch extras
 * and initView wires the controls. onResume then schedules creatlive, which takes the player,
 * binds it to the surface, attaches listeners and starts playing. myHandler is the shared message
 * loop: 4 is a one-second progress tick, 5 hides the bars, 3 pauses and MESSAGE_ID_RECONNECTING
 * opens a dialog. Most exits finish with result code 102 and the extras "type", "collect" and
 * "isVideo" (plus "ntime" for playback), so the caller handles login, sharing or the multi-camera
 * switch.
 */
package com.jalmezo.jianwei.activity.watch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;

/**
 * 注释：直播间_竖屏
 */
@SuppressLint("HandlerLeak")
public class LiveRoomVertical1 extends Activity implements View.OnClickListener {
	/**
	 * The two bars are hidden together by message 5 and shown again by a touch on the screen.
	 */
	private RelativeLayout rl_liveroomhori_top,rl_liveroomhori_bottom;
	private ImageView iv_liveroom_video;
	private TextView tv_liveroomhori_ntime,tv_liveroomhori_time;
	/**
	 * isVideo true means the player is muted and the icon shows live_video_close; is_multi_live
	 * only picks the camera label and decides whether that button hands off to the caller.
	 */
	private boolean isLogin,isVideo,is_multi_live;
	private String group_id,liveId,url;
	private Intent in;
	private SeekBar skb_liveroomhori;
	private ImageView iv_liveroomhori_collect,iv_liveroomhori_play;
	private String title;
	/**
	 * collect tracks the favourite state and is updated by the two async tasks. playback switches
	 * on the seek bar and the reporting of the position. issekbar is false from the end of a drag
	 * until the seek completes, so the tick does not overwrite the time label.
	 */
	private Boolean collect,playback,issekbar=true;
	/**
	 * ntime is the start position and time is the duration, both only read for playback. Both are
	 * in the units the player's getCurrentPosition and seekTo use. utils and instance both hold
	 * Utils.getInstance().
	 */
	private int ntime,time;private Utils utils,instance;
	private LinearLayout loadingView_liveroomhori;
	private SurfaceView playerThree;
	private AliVcMediaPlayer mVideoView;//阿里云视频播放器
	/**
	 * The handler also uses the literal ids 3, 4 and 5 next to this constant.
	 */
	private static final int MESSAGE_ID_RECONNECTING    = 0x01;
	private LiveRoomVertical1 me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flags are set before setContentView, so the first layout is already drawn
		// without the status bar.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_liveroomvertical);
		me=this;
		utils=Utils.getInstance();
		utils.StatusBarLightMode(me);
		in =new Intent();
		isLogin= AppConfig.getInstance().readConfig("isLogin", false);
		instance=Utils.getInstance();
		Bundle bundle=getIntent().getExtras();
		playback=bundle.getBoolean("playback", false);
		isVideo=bundle.getBoolean("isVideo", false);
		// For a live stream ntime and time stay 0, so the hidden seek bar gets a maximum and
		// progress of 0.
		if(playback){
			ntime=bundle.getInt("ntime", 0);
			time=bundle.getInt("time",0);
		}
		title=bundle.getString("title", "");
		url=bundle.getString("url", "");
		group_id=bundle.getString("group_id", "");
		liveId=bundle.getString("liveId", "");
		collect=bundle.getBoolean("collect", false);
		is_multi_live=bundle.getBoolean("is_multi_live", false);
		// initView reads title, collect, playback, time, ntime, is_multi_live and isVideo, so it
		// must run after all of them are read above.
		initView();
	}

	private void initView() {
		playerThree = (SurfaceView) findViewById(R.id.playerThree);
		// The z-order calls only take effect while the surface is not yet attached to the window,
		// so they come before anything else touches playerThree.
		playerThree.setZOrderOnTop(true);
		playerThree.setZOrderMediaOverlay(true);
		// The callback re-attaches or releases the player's surface as the SurfaceView's surface
		// is created and destroyed.
		playerThree.getHolder().addCallback(mSurfaceHolderCB);
		loadingView_liveroomhori=(LinearLayout) findViewById(R.id.LoadingView_liveroomhori);
		rl_liveroomhori_top=(RelativeLayout) findViewById(R.id.rl_liveroomhori_top);
		//返回_按钮事件
		RelativeLayout rl_liveroomhori_back=(RelativeLayout) findViewById(R.id.rl_liveroomhori_back);rl_liveroomhori_back.setOnClickListener(me);
		TextView tv_title=(TextView) findViewById(R.id.tv_liveroomhori_title);tv_title.setText(title);
		//收藏_按钮事件
		RelativeLayout rl_liveroomhori_collect=(RelativeLayout) findViewById(R.id.rl_liveroomhori_collect);rl_liveroomhori_collect.setOnClickListener(me);
		iv_liveroomhori_collect=(ImageView) findViewById(R.id.iv_liveroomhori_collect);
		if(collect)iv_liveroomhori_collect.setImageResource(R.drawable.liveroom_collect2);
		//分享_按钮事件
		RelativeLayout rl_liveroomhori_share=(RelativeLayout) findViewById(R.id.rl_liveroomhori_share);rl_liveroomhori_share.setOnClickListener(me);
		rl_liveroomhori_bottom=(RelativeLayout) findViewById(R.id.rl_liveroomhori_bottom);
		//播放_按钮事件
		RelativeLayout rl_liveroomhori_play=(RelativeLayout) findViewById(R.id.rl_liveroomhori_play);rl_liveroomhori_play.setOnClickListener(me);
		iv_liveroomhori_play=(ImageView) findViewById(R.id.iv_liveroomhori_play);
		LinearLayout ll_liveroomhori_skb=(LinearLayout) findViewById(R.id.ll_liveroomhori_skb);
		// The seek row exists only for playback; a live stream cannot be scrubbed.
		if(playback){ll_liveroomhori_skb.setVisibility(View.VISIBLE);}
		else {ll_liveroomhori_skb.setVisibility(View.GONE);}
		//SeekBar_按钮事件
		skb_liveroomhori=(SeekBar) findViewById(R.id.skb_liveroomhori);
		// The int round-trips through a string and comes back unchanged, e.g. time 3600 gives
		// "3600" and then 3600 again.
		skb_liveroomhori.setMax(Integer.parseInt(""+time));
		skb_liveroomhori.setProgress(Integer.parseInt(""+ntime));
		skb_liveroomhori.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int progress = skb_liveroomhori.getProgress();
						issekbar=false;
						if (mVideoView != null) {
							loadingView_liveroomhori.setVisibility(View.VISIBLE);
							mVideoView.seekTo(progress);
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
		});
		// Both labels start from the extras, e.g. ntime 0 and time 3600 formatted by
		// stringForTime; later only the current-time label is refreshed by the tick.
		tv_liveroomhori_ntime=(TextView) findViewById(R.id.tv_liveroomhori_ntime);tv_liveroomhori_ntime.setText(instance.stringForTime(Integer.parseInt(""+ntime)));
		tv_liveroomhori_time=(TextView) findViewById(R.id.tv_liveroomhori_time);tv_liveroomhori_time.setText(instance.stringForTime(Integer.parseInt(""+time)));
		TextView tv_liveroomhori_djw=(TextView) findViewById(R.id.tv_liveroomhori_djw);
		RelativeLayout rl_liveroomhori_djw=(RelativeLayout) findViewById(R.id.rl_liveroomhori_djw);
		if(is_multi_live)tv_liveroomhori_djw.setText("多机位");
		else tv_liveroomhori_djw.setText("单机位");
		rl_liveroomhori_djw.setOnClickListener(me);
		iv_liveroom_video=(ImageView) findViewById(R.id.iv_liveroom_video);
		if(isVideo)iv_liveroom_video.setImageResource(R.drawable.live_video_close);
		else iv_liveroom_video.setImageResource(R.drawable.live_video_open);
		iv_liveroom_video.setOnClickListener(me);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks (4) and hides (5) are dropped so they cannot run against views of a
		// destroyed activity.
		myHandler.removeCallbacksAndMessages(null);
		// 播放器可能尚未创建
		if (mVideoView == null) return;
		// remove all listeners
		mVideoView.setPreparedListener(null);
		mVideoView.setInfoListener(null);
		mVideoView.setVideoSizeChangeListener(null);
		mVideoView.setCompletedListener(null);
		mVideoView.setSeekCompleteListener(null);
		mVideoView.setErrorListener(null);
		mVideoView.pause();
	}
	
	@Override
	@SingleClick
	public void onClick(View v) {
		// Actions that need a login either open a dialog or finish with type "登录", so the caller
		// can start the login and reopen the room.
		switch (v.getId()) {
			//打赏_按钮事件
		case R.id.iv_liveroom_dashang_h:
			if(isLogin){
				Intent intent1 = new Intent(me,AwardDialogHorizontal.class);
				intent1.putExtra("liveId", liveId);
				startActivity(intent1);
			}else{
				if(playback)
				in.putExtra("ntime", mVideoView.getCurrentPosition());
				in.putExtra("type", "登录");in.putExtra("collect", collect);in.putExtra("isVideo", isVideo);setResult(102,in);finish();
			}
			break;
		case R.id.iv_liveroom_video:
			if(mVideoView==null)break;
			// Toggles mute. From isVideo false the player is muted, the icon switches to close and
			// isVideo becomes true; the next click reverses it.
			if(isVideo){
				mVideoView.setMuteMode(false);
				iv_liveroom_video.setImageResource(R.drawable.live_video_open);
				isVideo=false;
			}else{
				mVideoView.setMuteMode(true);
				iv_liveroom_video.setImageResource(R.drawable.live_video_close);
				isVideo=true;
			}
			break;
			//聊天_按钮事件
		case R.id.ll_live_horizontal_lt:
			if(isLogin){
				Intent intent = new Intent(me,ChatHorizontalDialog.class);
				intent.putExtra("liveId", liveId);
				startActivity(intent);
			}else{
				if(playback)
				in.putExtra("ntime", mVideoView.getCurrentPosition());
				in.putExtra("type", "登录");in.putExtra("collect", collect);in.putExtra("isVideo", isVideo);setResult(102,in);finish();
			}
			break;
		//返回_按钮事件
		case R.id.rl_liveroomhori_back:
			// If the player was never created (back pressed within the first 500 ms), the original
			// start position is returned instead.
			if(playback)
			in.putExtra("ntime", mVideoView != null ? mVideoView.getCurrentPosition() : ntime);
			in.putExtra("type", "无操作");in.putExtra("collect", collect);in.putExtra("isVideo", isVideo);setResult(102,in);finish();
			break;
			//收藏_按钮事件
		case R.id.rl_liveroomhori_collect:
			if(isLogin){
				// The current collect value picks the request; the icon and the flag only change
				// once the server answers "0".
				if(collect)new CancelFavorite().execute();
				else new AddFavorite().execute();
			}else{
				if(playback)
				in.putExtra("ntime", mVideoView.getCurrentPosition());
				in.putExtra("type", "登录");in.putExtra("collect", collect);in.putExtra("isVideo", isVideo);setResult(102,in);finish();
			}
			break;
		case R.id.rl_liveroomhori_share:
			//分享_按钮事件
			if(playback)
			in.putExtra("ntime", mVideoView.getCurrentPosition());
			in.putExtra("type", "分享");in.putExtra("collect", collect);in.putExtra("isVideo", isVideo);setResult(102,in);finish();
			break;
			//播放_按钮事件
		case R.id.rl_liveroomhori_play:
			// The play button toggles through pause(), driven by isPausePlayer.
			pause();
			break;
			//单机位_按钮事件
		case R.id.rl_liveroomhori_djw:
			// Only a multi-camera stream hands off to the caller; a single-camera one just shows a
			// toast worded for playback or for live.
			if(is_multi_live){
				if(playback)
					in.putExtra("ntime", mVideoView.getCurrentPosition());
				in.putExtra("type", "多机位");in.putExtra("collect", collect);in.putExtra("isVideo", isVideo);setResult(102,in);finish();
			}else{
				if(playback)Toast.makeText(me, "此回播为单路直播", Toast.LENGTH_SHORT).show();
				else Toast.makeText(me, "此直播播为单路直播", Toast.LENGTH_SHORT).show();
			}
			break;
		default:break;
		}
	}

	/*************************************网络请求*******************************************************************/
	/*收藏*/
	private class AddFavorite extends AsyncTask<String, Void, String>{
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected String doInBackground(String... arg0) {
			// Runs on a background thread. In onPostExecute "0" counts as success, and any other
			// string is shown to the user as the message.
			return WebServices.AddFavorite(me,group_id,"live",liveId);
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("0".equals(result)){
				collect=true;
				iv_liveroomhori_collect.setImageResource(R.drawable.liveroom_collect2);
			}else{
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/*取消收藏*/
	private class CancelFavorite extends AsyncTask<String, Void, String>{
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected String doInBackground(String... arg0) {
			// Cancelling sends only group_id and the "live" type, without liveId.
			return WebServices.CancelFavorite(me,group_id,"live");
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("0".equals(result)){
				collect=false;
				iv_liveroomhori_collect.setImageResource(R.drawable.liveroom_collect1);
			}else{
				Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*************************************开播*******************************************************************/
	private void creatlive(){
		// The player is bound at once to the surface's current Surface, with scale-to-fit display
		// and decoder setting 0.
		mVideoView = AliVcMediaPlayerSingle.getAliVcMediaPlayerSingle(getApplicationContext(),playerThree).getAliVcMediaPlayer();//阿里云播放器
		mVideoView.setVideoSurface(playerThree.getHolder().getSurface());
		mVideoView.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		mVideoView.setDefaultDecoder(0);
		//准备成功监听
		mVideoView.setPreparedListener(new VideoPreparedListener());
		//媒体信息监听
		mVideoView.setInfoListener(new VideoInfoListener());
		//视频宽高监听
		mVideoView.setVideoSizeChangeListener(new VideoSizeChangeListener());
		//播放完成监听
		mVideoView.setCompletedListener(new VideoCompletedListener());
		//设置拖动完成监听
		mVideoView.setSeekCompleteListener(new VideoSeekCompletelistener());
		//设置视频播放发生错误监听
		mVideoView.setErrorListener(new VideoErrorListener());
		// After play starts, the tick chain starts only for playback, the loading view is hidden
		// and the bars are set to hide after 5 seconds.
		mVideoView.play();
		if(playback)
			changeSeekbar();
		loadingView_liveroomhori.setVisibility(View.GONE);
		myHandler.sendEmptyMessageDelayed(5, 5000);
	}
	SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Keeping the screen on through the holder stops the display sleeping while the video
			// shows.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.setKeepScreenOn(true); // 设置屏幕不会自动关闭
			if (mVideoView != null) {
				// When the surface is recreated, for example after the activity returns to the
				// foreground, the existing player is pointed at the new Surface.
				mVideoView.setVideoSurface(playerThree.getHolder().getSurface());
			}
		}
		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			if (mVideoView != null) {
				mVideoView.setSurfaceChanged();
			}
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			if (mVideoView != null) {
				// The player lets go of the surface when it is destroyed, so it does not render
				// into a surface that no longer exists.
				mVideoView.releaseVideoSurface();
			}
		}
	};
	private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
		@Override
		public void onPrepared() {
			Logger.e("VideoPreparedListener---","VideoPreparedListener");
		}
	}
	private class VideoInfoListener implements MediaPlayer.MediaPlayerInfoListener {
		@Override
		public void onInfo(int what, int extra) {
			switch (what) {
			}
		}
	}
	private class VideoSizeChangeListener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
		@Override
		public void onVideoSizeChange(int width, int height) {
		}
	}
	/**
	 * Playback loops: on completion the bar and label go back to 0 and play restarts. All pending
	 * messages are cleared, a hide (5) is sent at once and the progress tick restarts.
	 */
	private class VideoCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
		@Override
		public void onCompleted() {
			Logger.e("LiveRoomHorizontal------>","Play Completed !");
			tv_liveroomhori_ntime.setText(instance.stringForTime(0));
			skb_liveroomhori.setProgress(0);
			mVideoView.play();
			myHandler.removeCallbacksAndMessages(null);
			Message msg = new Message();
			msg.what = 5;
			// Message 5 goes out immediately, so the bars hide as soon as playback restarts.
			myHandler.sendMessage(msg);
			if(playback)
				changeSeekbar();
			// isPausePlayer true means playing, so the next press of the play button pauses.
			isPausePlayer=true;
			iv_liveroomhori_play.setImageResource(R.drawable.liveroom_play);
			Toast.makeText(me, "回放完毕。", Toast.LENGTH_SHORT).show();

		}
	}
	private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {
		@Override
		public void onSeekCompleted() {
			Logger.e("LiveRoomHorizontalgetCurrentPosition>>>>>>>>>>>>>",mVideoView.getCurrentPosition()+"");
			// Re-enables the label updates that onStopTrackingTouch turned off, then hides the
			// loading view shown for the seek.
			issekbar=true;
			loadingView_liveroomhori.setVisibility(View.GONE);
		}
	}
	protected Handler myHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Opens ActivityDialog with request code 100 only when the network is up; otherwise
			// only a toast is shown.
			if(msg.what == MESSAGE_ID_RECONNECTING){
				if(Utils.isNetworkAvailable(me)){
					Intent intent = new Intent(me,ActivityDialog.class);
					intent.putExtra("tag", "liveroom");
					startActivityForResult(intent,100);
				}else{
					Toast.makeText(me, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==3){
				loadingView_liveroomhori.setVisibility(View.GONE);
				mVideoView.pause();
			}else if(msg.what==4){
				// Each tick reads the position, updates the label unless a seek is running and
				// always moves the bar. It schedules itself again after 1000 ms while the position
				// is below time, e.g. with time 3600 a position of 3599 reschedules and 3600 ends
				// the chain.
				int currentPosition = (int) mVideoView.getCurrentPosition();
				if(issekbar)
					tv_liveroomhori_ntime.setText(instance.stringForTime(currentPosition));
				skb_liveroomhori.setProgress(currentPosition);
				if (mVideoView != null) {
					if(currentPosition<time){
						myHandler.sendEmptyMessageDelayed(4, 1000);
					}
				}
			}else if(msg.what == 5){
				// Message 5 only hides both bars; onTouchEvent shows them again.
				viewVisibility(false);
			}
		};
	};
	private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
		@Override
		public void onError(int what, int extra) {
			if(mVideoView==null)return;
			// The switch uses the player's getErrorCode, not the what argument. Code 400 and any
			// unlisted code leave the player as it is, and each listed code resets it.
			switch (mVideoView.getErrorCode()) {
			case 400:
				break;
			case 401:
				mVideoView.reset();
				break;
			case 402:
				mVideoView.reset();
				break;
			case 501:
				mVideoView.reset();
				break;
			case 502:
				mVideoView.reset();
				break;
			case 503:
				mVideoView.reset();
				break;
			case 504:
				mVideoView.reset();
				break;
			case 505:
				mVideoView.reset();
				break;
			case 510:
				mVideoView.reset();
				break;
			case 511:
				mVideoView.reset();
				break;
			default:break;
			}
		}
	}
	
	private void sendReconnectMessage() {
		// All pending messages are cleared first, including the progress tick and the bar hide, so
		// only the reconnect, 500 ms later, remains queued.
		myHandler.removeCallbacksAndMessages(null);
		myHandler.sendMessageDelayed(myHandler
						.obtainMessage(MESSAGE_ID_RECONNECTING), 500); // 延迟0.5s
	}
	/**
	 * true while playing; pause() flips it along with the play/pause icon.
	 */
	Boolean isPausePlayer = true;
	private void pause(){
		if (mVideoView != null) {
			if(isPausePlayer){
				mVideoView.pause();
				isPausePlayer=false;
				iv_liveroomhori_play.setImageResource(R.drawable.liveroom_pause);
			}else{
				mVideoView.play();
				isPausePlayer=true;
				iv_liveroomhori_play.setImageResource(R.drawable.liveroom_play);
			}
		}
	}
	/**
	 * Starts the tick chain after one second; each message 4 then schedules the next one itself.
	 */
	private void changeSeekbar() {
		myHandler.sendEmptyMessageDelayed(4, 1000);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch is consumed only while the bars are hidden. It shows them and hides them again 5
		// seconds later; while they are visible, touches pass through.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			Boolean viewIsvisibility= rl_liveroomhori_top.getVisibility()==View.VISIBLE ? true:false;
			if(!viewIsvisibility){
				viewVisibility(true);
				myHandler.sendEmptyMessageDelayed(5, 5000);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Both bars always switch together, so onTouchEvent can test only the top bar.
	 */
	private void viewVisibility(Boolean b) {
		if(b){
			rl_liveroomhori_bottom.setVisibility(View.VISIBLE);
			rl_liveroomhori_top.setVisibility(View.VISIBLE);
		}else{
			rl_liveroomhori_bottom.setVisibility(View.GONE);
			rl_liveroomhori_top.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the same result as the back button, type "无操作" with the position for
		// playback, then lets the superclass handle the key too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if(playback)
			intent.putExtra("ntime", mVideoView != null ? mVideoView.getCurrentPosition() : ntime);
			setResult(102, intent);
			intent.putExtra("type", "无操作");intent.putExtra("collect", collect);intent.putExtra("isVideo", isVideo);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// The player is created only once, on the first resume. creatlive binds playerThree's
		// current Surface, so it runs 500 ms later rather than directly in onResume.
		if(mVideoView==null){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					creatlive();
				}
			}, 500);
		}
	};

}
