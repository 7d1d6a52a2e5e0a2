/*
 * Plays one live stream and lets the viewer send two kinds of stop request for it. onCreate reads
 * liveID, title and name from the intent, sets up the player SDK, and starts GetStreamUrl behind a
 * loading dialog. When the server answers with a code of "0", the stream address is stored in url
 * and init() builds the player and starts it. The surface callback keeps the player bound to the
 * SurfaceView as the surface is created, resized and destroyed, and the listener classes react to
 * buffering, errors and the end of playback. OffLive and OverLive post liveID to the server, and
 * onDestroy releases the player.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AccessKey;
import com.alivc.player.AccessKeyCallback;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.view.DialogUtil;

public class WatchLiveActivity1 extends Activity {
	
	/**
	 * Set only by GetStreamUrl.onPostExecute, before it calls init(), so startToPlay always reads
	 * the address the server returned.
	 */
	private String url;
	
	/**
	 * Created lazily by startToPlay and destroyed in onDestroy; the callbacks check it for null
	 * because they can fire before it exists.
	 */
	private AliVcMediaPlayer mPlayer = null;

	/**
	 * One dialog is shared by the three AsyncTasks. It is also closed when buffering first
	 * finishes, which is why the loading screen stays up until video is ready.
	 */
	private DialogUtil loadingDialog;
	/**
	 * Alias for this, so the inner listener and task classes can pass the activity as a Context.
	 */
	private WatchLiveActivity1 me;

	private String liveID, title, name;
	private SurfaceView sv_livewait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livewatch1);
		me = this;
		// Must run before any AliVcMediaPlayer is constructed; the SDK calls the callback whenever
		// it needs the key pair.
		AliVcMediaPlayer.init(getApplicationContext(), "video_live",
				new AccessKeyCallback() {

					@Override
					public AccessKey getAccessToken() {
						return new AccessKey("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
					}
				});
		// Any of these extras may be absent and then read as null; liveID is sent with every web
		// request on this screen.
		liveID = getIntent().getStringExtra("liveID");
		title = getIntent().getStringExtra("title");
		name = getIntent().getStringExtra("name");
		loadingDialog = new DialogUtil(me, "加载中，请稍后~");
		(new GetStreamUrl()).execute();
		ImageView iv_livewatch_back = (ImageView) findViewById(R.id.iv_livewatch_back);
		iv_livewatch_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sv_livewait = (SurfaceView) findViewById(R.id.sv_livewait);
		TextView tv_livewait_title = (TextView) findViewById(R.id.tv_livewait_title);
		tv_livewait_title.setText(title);
		TextView tv_livewait_liver = (TextView) findViewById(R.id.tv_livewait_liver);
		tv_livewait_liver.setText(name);
		Button btn_livewatch_cls1 = (Button) findViewById(R.id.btn_livewatch_cls1);
		// Sends the OffLive request; the screen stays open whatever the result.
		btn_livewatch_cls1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				(new OffLive()).execute();
			}
		});
		Button btn_livewatch_cls2 = (Button) findViewById(R.id.btn_livewatch_cls2);
		// Sends the OverLive request, which closes the screen when the server reports success.
		btn_livewatch_cls2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				(new OverLive()).execute();
			}
		});
	}

	/**
	 * Runs once the stream address is known. It registers the surface callback before starting, so
	 * later surface events reach the player.
	 */
	private void init() {
		Logger.e("dadada1", "-------------------caonima");
		sv_livewait.setZOrderMediaOverlay(false);
		SurfaceHolder surfaceHolder = sv_livewait.getHolder();
		surfaceHolder.addCallback(mSurfaceHolderCB);
		startToPlay();
	}

	private void startToPlay() {
		Logger.e("dadada2", "-------------------caonima");
		// The guard keeps a single player with one set of listeners across repeated calls; each
		// call still prepares the current url again.
		if (mPlayer == null) {
			mPlayer = new AliVcMediaPlayer(this, sv_livewait);
			Logger.e("dadada3", "-------------------caonima");
            mPlayer.setPreparedListener(new VideoPreparedListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfolistener());

            mPlayer.setCompletedListener(new VideoCompletelistener());
            
            Logger.e("dadada4", "-------------------caonima");
            mPlayer.setDefaultDecoder(1);
            
        }
		Logger.e("dadada5", "-------------------caonima");
		mPlayer.prepareAndPlay(url);
		
    }

	@Override
	protected void onDestroy() {

	    // Still null if the stream address never arrived or the server refused it.
	    if (mPlayer != null) {
	    	mPlayer.destroy();
	    }

	    super.onDestroy();
	}
	
	private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        	holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        	holder.setKeepScreenOn(true);
            Logger.e("watchi", "AlivcPlayer onSurfaceCreated.");

            // A surface created after the player exists, for example after returning to the
            // screen, is handed to that player; otherwise a player is built now.
            if (mPlayer != null) {
                mPlayer.setVideoSurface(sv_livewait.getHolder().getSurface());
            }else{
            	
            	startToPlay();
            	Logger.e("dadada", "-------------------caonima");
            }
            
            Logger.e("watchi", "AlivcPlayeron SurfaceCreated over.");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        	Logger.e("watchi", "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
            if (mPlayer != null) {
                // Lets the player adapt its output to the surface's new size or format.
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        	Logger.e("watchi", "onSurfaceDestroy.");
            if (mPlayer != null) {
                // Detaches the player from a surface that is going away, so it does not draw to an
                // invalid surface.
                mPlayer.releaseVideoSurface();
            }
        }
    };
    
    /**
     * Only reports readiness to the user; dismissing the loading dialog is left to the
     * buffering-finished info event.
     */
    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener{

        @Override
        public void onPrepared() {
            if (mPlayer != null) {
            	Logger.e("onPrepared", "onPrepared");
                Toast.makeText(me, "正在缓冲，请稍候。", Toast.LENGTH_LONG).show();
            }
        }
        
    }
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener{

        @Override
        public void onError(int what, int extra) {
            if (mPlayer != null) {
            	
            	// The switch uses the player's own error code, not the what/extra arguments. Each
            	// listed code shows a message and resets the player, and codes 401 and 504 show
            	// the same text. Any unlisted code does nothing, so the player is not reset.
            	switch (mPlayer.getErrorCode()) {
    			
    			case 400:
    				Toast.makeText(me, "illegal call", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 401:
    				Toast.makeText(me, "视频资源或者网络不可用", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 402:
    				Toast.makeText(me, "no priority", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 501:
    				Toast.makeText(me, "unknown error", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 502:
    				Toast.makeText(me, "no input file", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 503:
    				Toast.makeText(me, "no surface", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 504:
    				Toast.makeText(me, "视频资源或者网络不可用", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 505:
    				Toast.makeText(me, "no codec", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 509:
    				Toast.makeText(me, "auth failed", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 510:
    				Toast.makeText(me, "资源访问失败,请重试", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    				
    			case 511:
    				Toast.makeText(me, "缓冲超时,请确认网络连接正常后重试", Toast.LENGTH_LONG).show();
    				mPlayer.reset();
    				break;
    			
        		}
            }
            
        }
    }
	private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener{	

		public void onInfo(int what, int extra) {
			
			Logger.e("watch-----VideoInfolistener", "onInfo what = "+what+" extra = "+extra);
			// Only what = 101 and 102 are handled. For example, what 102 with any extra closes the
			// loading dialog, while every other value is just logged above.
			switch (what) {
				// buffering started
				case 101: Logger.e("MEDIA_INFO_BUFFERING_START", "MEDIA_INFO_BUFFERING_START"); break;
				// buffering finished
				case 102:loadingDialog.dismiss(); break;
				default:break;
			}
			
		}
    }
	
	 private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener{

	        @Override
	        public void onCompleted() {
	            
	    		 Logger.e("watch-----", "onCompleted.");
	             // The dialog's only button closes the screen, so the end of the stream also ends
	             // the activity.
	             AlertDialog.Builder builder = new AlertDialog.Builder(WatchLiveActivity1.this);
	             builder.setMessage("播放结束");
	             builder.setTitle("提示");
	             builder.setNegativeButton("退出",
	                     new DialogInterface.OnClickListener() {

	                         public void onClick(DialogInterface dialog,
	                                             int which) {
	                             dialog.dismiss();
	                            WatchLiveActivity1.this.finish();
	                         }
	                     });
	             builder.create().show();
	        }

	    }
	 
	 /**
	  * The server returns "0" on success. Any other string is shown to the user as is, so it is
	  * expected to be a readable message.
	  */
	 private class OffLive extends AsyncTask<String, Void, String> {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = WebServices.offLive(me, liveID);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				loadingDialog.dismiss();
				// The constant is on the left, so a null result falls through to the else branch.
				if ("0".equals(result)) {
					Toast.makeText(me, "操作成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(me, result, Toast.LENGTH_LONG).show();
				}
			}

		}

		/**
		 * Same exchange as OffLive, but success also finishes the activity; the toast is still
		 * shown after finish because toasts are not tied to the window.
		 */
		private class OverLive extends AsyncTask<String, Void, String> {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = WebServices.overLive(me, liveID);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				loadingDialog.dismiss();
				if ("0".equals(result)) {
					finish();
					// The toast is shown after finish() has been called, which still works since
					// finish only schedules the close.
					Toast.makeText(me, "操作成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(me, result, Toast.LENGTH_LONG).show();
				}
			}

		}

	 /**
	  * Expects a result shaped like "code,address". For example, "0,abc" splits into ["0","abc"]
	  * and sets url to "abc". An address that itself contains a comma keeps only the part before
	  * that comma.
	  */
	 private class GetStreamUrl extends AsyncTask<String, Void, String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// Uses the application context because this call only needs app-wide resources.
				String result = WebServices.getStreamUrl(getApplication(), liveID);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// the user left while the request ran: no player for a closed screen
				if (isDestroyed()) {
					return;
				}
				loadingDialog.dismiss();
				String[] split = result.split(",");
				if ("0".equals(split[0])) {
					url = split[1];
					Logger.e("url----------", url);
					init();
				} else {
					// On failure the whole raw result, code included, is shown as the message.
					Toast.makeText(getApplication(), result, Toast.LENGTH_LONG).show();
				}
			}

		}

}
