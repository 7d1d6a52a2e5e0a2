/*
 * Plays a live stream or a replay with overlay controls, and hands the user's choices back to the
 * caller as an activity result. onCreate reads the launch extras, initView binds the views, and
 * creatlive configures the player, attaches the surface and starts playing. One Handler runs the
 * timed work: message 5 hides the top and bottom bars, message 4 polls the play position every
 * second during replay, message 3 hides the loading view and pauses, and message 1 opens a dialog
 * or shows a network toast. The back, share, login and multi-camera actions finish with result
 * code 102 and the extras type, collect and isVideo, plus ntime during replay.
 */
package com.jalmezo.jianwei.activity.watch;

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

public class LiveRoomVertical extends Activity implements View.OnClickListener {

    /**
     * Shared helper, used here only for stringForTime, which formats positions for the two time
     * labels.
     */
    private Utils instance;

    private LinearLayout loadingView_liveroomhori;

    /**
     * The what value for the reconnect message. sendReconnectMessage posts it and myHandler
     * handles it.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    /**
     * Self reference. It is the click listener and the Context for toasts, the dialog intent, the
     * network check and the web calls.
     */
    private LiveRoomVertical me;

    private RelativeLayout rl_liveroomhori_top;
    private RelativeLayout rl_liveroomhori_bottom;

    private ImageView iv_liveroom_video;

    /**
     * Read once in onCreate. A login made while this screen is open is not seen, so tapping
     * collect still returns with type 登录.
     */
    private boolean isLogin;

    /**
     * Boxed Boolean that is unboxed in many places, so onCreate must assign it before initView
     * runs.
     */
    private Boolean playback;

    /**
     * Start position of the replay, read from the extras only when playback is true and otherwise
     * 0. It feeds the seekbar directly, so it uses the same units as the player's
     * getCurrentPosition and seekTo.
     */
    private int ntime;

    /**
     * Replay length. It becomes the seekbar maximum and the bound that stops the one-second
     * progress loop of message 4.
     */
    private int time;

    /**
     * True means the player has been muted and the close icon is shown. It is toggled by
     * iv_liveroom_video and returned to the caller.
     */
    private boolean isVideo;

    private String title;

    private TextView tv_liveroomhori_ntime;
    private TextView tv_liveroomhori_time;
    private SeekBar skb_liveroomhori;
    private ImageView iv_liveroomhori_collect;
    private ImageView iv_liveroomhori_play;
    private ImageView iv_liveroomhori_share;

    private String group_id;
    private String liveId;
    private String url;
    /**
     * Favorite state. It starts from the extras and flips only when AddFavorite or CancelFavorite
     * gets "0" back.
     */
    private Boolean collect;
    /**
     * Result Intent shared by every click branch that finishes the activity.
     */
    private Intent in;

    private SurfaceView playerThree;
    private AliVcMediaPlayer mVideoView;
    /**
     * Picks the label on the camera button, and whether tapping it returns to the caller or only
     * shows a toast.
     */
    private boolean is_multi_live;

    /**
     * False from the moment the user releases the seekbar until the seek completes. While it is
     * false, message 4 still moves the seekbar but leaves the current-time label alone, so the
     * label does not jump back before the seek lands.
     */
    private Boolean issekbar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liveroomvertical1);

        me = this;
        in = new Intent();

        isLogin = AppConfig.getInstance().readConfig("isLogin", false);

        instance = Utils.getInstance();

        Bundle extras = this.getIntent().getExtras();

        // 常用参数
        playback = extras.getBoolean("playback", false);
        // Only a replay has a position and a duration. For live playback both stay 0, so the
        // seekbar gets max 0 and its row is hidden in initView.
        if (playback) {
            ntime = extras.getInt("ntime", 0);
            time = extras.getInt("time", 0);
        }
        isVideo = extras.getBoolean("isVideo", false);
        title = extras.getString("title", "");
        url = extras.getString("url", "");
        group_id = extras.getString("group_id", "");
        liveId = extras.getString("liveId", "");
        collect = extras.getBoolean("collect", false);
        is_multi_live = extras.getBoolean("is_multi_live", false);

        initView();
    }

    private void initView() {

        playerThree = (SurfaceView) this.findViewById(R.id.PlayerThree);
        playerThree.setZOrderOnTop(true);
        playerThree.setZOrderMediaOverlay(true);
        // The callback reattaches, refreshes or releases the player's surface as the SurfaceView's
        // surface is created, changed or destroyed.
        playerThree.getHolder().addCallback(mSurfaceHolderCB);

        loadingView_liveroomhori = (LinearLayout) this.findViewById(R.id.LoadingView_liveroomhori);

        rl_liveroomhori_top = (RelativeLayout) this.findViewById(R.id.rl_liveroomhori_top);
        ((RelativeLayout) this.findViewById(R.id.rl_liveroomhori_back)).setOnClickListener(me);

        ((TextView) this.findViewById(R.id.tv_liveroomhori_title)).setText(title);

        ((RelativeLayout) this.findViewById(R.id.rl_liveroomhori_collect)).setOnClickListener(me);
        iv_liveroomhori_collect = (ImageView) this.findViewById(R.id.iv_liveroomhori_collect);
        // Only the collected icon is set here. Otherwise the icon keeps whatever the layout gives
        // it.
        if (collect) {
            iv_liveroomhori_collect.setImageResource(R.drawable.liveroom_collect2);
        }

        ((RelativeLayout) this.findViewById(R.id.rl_liveroomhori_share)).setOnClickListener(me);
        iv_liveroomhori_share = (ImageView) this.findViewById(R.id.iv_liveroomhori_share);

        rl_liveroomhori_bottom = (RelativeLayout) this.findViewById(R.id.rl_liveroomhori_bottom);
        ((RelativeLayout) this.findViewById(R.id.rl_liveroomhori_play)).setOnClickListener(me);
        iv_liveroomhori_play = (ImageView) this.findViewById(R.id.iv_liveroomhori_play);

        LinearLayout ll_liveroomhori_skb = (LinearLayout) this.findViewById(R.id.ll_liveroomhori_skb);
        if (playback) {
            ll_liveroomhori_skb.setVisibility(View.VISIBLE);
        } else {
            ll_liveroomhori_skb.setVisibility(View.GONE);
        }

        skb_liveroomhori = (SeekBar) this.findViewById(R.id.skb_liveroomhori);
        // For live playback, time and ntime are both 0, which gives an empty seekbar in a hidden
        // row.
        skb_liveroomhori.setMax(time);
        skb_liveroomhori.setProgress(ntime);
        skb_liveroomhori.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekpositon;
                seekpositon = skb_liveroomhori.getProgress();
                issekbar = false;
                if (mVideoView != null) {
                    loadingView_liveroomhori.setVisibility(View.VISIBLE);
                    mVideoView.seekTo(seekpositon);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        tv_liveroomhori_ntime = (TextView) this.findViewById(R.id.tv_liveroomhori_ntime);
        // Both labels show the values from the extras until message 4 starts updating the current
        // one.
        tv_liveroomhori_ntime.setText(instance.stringForTime(ntime));
        tv_liveroomhori_time = (TextView) this.findViewById(R.id.tv_liveroomhori_time);
        tv_liveroomhori_time.setText(instance.stringForTime(time));

        TextView tv_liveroomhori_djw = (TextView) this.findViewById(R.id.tv_liveroomhori_djw);
        RelativeLayout rl_liveroomhori_djw = (RelativeLayout) this.findViewById(R.id.rl_liveroomhori_djw);
        if (is_multi_live) {
            tv_liveroomhori_djw.setText("多机位");
        } else {
            tv_liveroomhori_djw.setText("单机位");
        }
        rl_liveroomhori_djw.setOnClickListener(me);

        iv_liveroom_video = (ImageView) this.findViewById(R.id.iv_liveroom_video);
        // Icon matches isVideo: true shows the close icon, the same icon the mute toggle in
        // onClick sets.
        if (isVideo) {
            iv_liveroom_video.setImageResource(R.drawable.live_video_close);
        } else {
            iv_liveroom_video.setImageResource(R.drawable.live_video_open);
        }
        iv_liveroom_video.setOnClickListener(me);

        // Playback starts as the last step, after every view that the listeners and the handler
        // use has been bound.
        creatlive();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending progress, hide and reconnect messages are removed first. Then every player
        // listener is cleared before the player is paused and its surface released.
        myHandler.removeCallbacksAndMessages(null);
        mVideoView.setPreparedListener(null);
        mVideoView.setInfoListener(null);
        mVideoView.setVideoSizeChangeListener(null);
        mVideoView.setCompletedListener(null);
        mVideoView.setSeekCompleteListener(null);
        mVideoView.setErrorListener(null);
        mVideoView.pause();
        mVideoView.releaseVideoSurface();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a normal start onCreate has already created the player, so this delayed creatlive
        // runs only while mVideoView is still null.
        if (mVideoView == null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    creatlive();
                }
            }, 500);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Each finishing branch puts ntime (replay only), type, collect and isVideo into the
        // shared intent, returns result code 102 and finishes. The type string names the chosen
        // action.
        switch (v.getId()) {
            // 结束回播，退出播放界面
            case R.id.rl_liveroomhori_back:
                if (playback) {
                    // Sends back the player's current position, in the same units ntime arrived
                    // in.
                    in.putExtra("ntime", mVideoView.getCurrentPosition());
                }
                in.putExtra("type", "无操作");
                in.putExtra("collect", collect);
                in.putExtra("isVideo", isVideo);
                setResult(102, in);
                finish();
                break;
            case R.id.rl_liveroomhori_play:
                // 暂停
                pause();
                break;
            case R.id.iv_liveroom_video:
                // Mute toggle. For example, when muted (isVideo true), a tap calls
                // setMuteMode(false), shows the open icon and sets isVideo to false.
                if (isVideo) {
                    mVideoView.setMuteMode(false);
                    iv_liveroom_video.setImageResource(R.drawable.live_video_open);
                    isVideo = false;
                } else {
                    mVideoView.setMuteMode(true);
                    iv_liveroom_video.setImageResource(R.drawable.live_video_close);
                    isVideo = true;
                }
                break;
            case R.id.rl_liveroomhori_collect:
                // A logged-in user toggles the favorite on the server. The icon and collect change
                // only when the task returns "0".
                if (isLogin) {
                    if (collect) {
                        CancelFavorite cancelFavorite = new CancelFavorite();
                        cancelFavorite.execute();
                    } else {
                        AddFavorite addFavorite = new AddFavorite();
                        addFavorite.execute();
                    }
                } else {
                    // A user who is not logged in returns to the caller with type 登录 instead of
                    // calling the server.
                    if (playback) {
                        in.putExtra("ntime", mVideoView.getCurrentPosition());
                    }
                    in.putExtra("type", "登录");
                    in.putExtra("collect", collect);
                    in.putExtra("isVideo", isVideo);
                    setResult(102, in);
                    finish();
                }
                break;
            case R.id.rl_liveroomhori_djw:
                // Multi-camera returns with type 多机位. A single-camera stream only shows a toast,
                // worded by whether it is a replay.
                if (is_multi_live) {
                    if (playback) {
                        in.putExtra("ntime", mVideoView.getCurrentPosition());
                    }
                    in.putExtra("type", "多机位");
                    in.putExtra("collect", collect);
                    in.putExtra("isVideo", isVideo);
                    setResult(102, in);
                    finish();
                } else {
                    if (playback) {
                        Toast.makeText(me, "此回播为单路直播", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(me, "此直播播为单路直播", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_liveroomhori_share:
                // Share also returns to the caller, with type 分享.
                if (playback) {
                    in.putExtra("ntime", mVideoView.getCurrentPosition());
                }
                in.putExtra("type", "分享");
                in.putExtra("collect", collect);
                in.putExtra("isVideo", isVideo);
                setResult(102, in);
                finish();
            default:
                break;
        }
    }

    // 创建直播
    private void creatlive() {
        // Gets the player from AliVcMediaPlayerSingle using the application context and the
        // SurfaceView, then sets the surface, scaling, decoder and listeners on every call.
        mVideoView = AliVcMediaPlayerSingle.getAliVcMediaPlayerSingle(getApplicationContext(), playerThree).getAliVcMediaPlayer();

        mVideoView.setVideoSurface(playerThree.getHolder().getSurface());
        // 填充模式
        mVideoView.setVideoScalingMode(com.alivc.player.MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        // 设置软硬解模式
        mVideoView.setDefaultDecoder(0);

        // 设置准备播放监听
        mVideoView.setPreparedListener(new VideoPreparedListener());
        // 设置缓冲、渲染等信息监听
        mVideoView.setInfoListener(new VideoInfoListener());
        // 设置视频宽高变化监听
        mVideoView.setVideoSizeChangeListener(new VideoSizeChangeListener());
        // 设置播放完成监听
        mVideoView.setCompletedListener(new VideoCompletedListener());
        // 设置搜索位置完成监听（播放器定位视频到指定位置时触发，只有在准备好之后seek才是有效的，可以多次seek。）
        mVideoView.setSeekCompleteListener(new VideoSeekCompletelistener());
        // 设置播放错误监听
        mVideoView.setErrorListener(new VideoErrorListener());

        // play is called right after the listeners are set. The loading view is hidden straight
        // away rather than in onPrepared.
        mVideoView.play();

        // The one-second progress loop runs only for a replay.
        if (playback) {
            changeSeekbar();
        }

        loadingView_liveroomhori.setVisibility(View.GONE);

        // The bars hide 5 s after playback starts, and a touch brings them back.
        myHandler.sendEmptyMessageDelayed(5, 5000);
    }

    // 播放/暂停状态
    Boolean isPausePlayer = true;

    /**
     * Created while the activity is constructed on the main thread, so every message runs there
     * and may touch views.
     */
    protected Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the network is available, ActivityDialog opens with tag liveroom and request code
            // 100. Otherwise a toast asks the user to check the connection.
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                boolean netWorkState = Utils.isNetworkAvailable(me);
                if (netWorkState) {
                    // 网络可用时弹出提示对话框
                    Intent in = new Intent(me, ActivityDialog.class);
                    in.putExtra("tag", "liveroom");
                    startActivityForResult(in, 100);
                } else {
                    Toast.makeText(me, "请检查网络连接", Toast.LENGTH_SHORT).show();
                }

            } else if (msg.what == 3) {
                // Message 3 hides the loading view and pauses the player, but does not change
                // isPausePlayer or the play icon.
                loadingView_liveroomhori.setVisibility(View.GONE);
                // 暂停
                mVideoView.pause();
            } else if (msg.what == 4) {
                // Each tick reads the position, shows it and moves the seekbar. It queues itself
                // again only while the position is below time: with time 60000, a position of
                // 60000 ends the loop, and only changeSeekbar restarts it.
                int currentPosition = mVideoView.getCurrentPosition();
                if (issekbar) {
                    tv_liveroomhori_ntime.setText(instance.stringForTime(currentPosition));
                }
                skb_liveroomhori.setProgress(currentPosition);
                if (mVideoView == null) {
                    return;
                } else {
                    if (currentPosition < time) {
                        myHandler.sendEmptyMessageDelayed(4, 1000);
                    }
                }
            } else if (msg.what == 5) {
                // Message 5 hides both bars.
                viewVisibility(false);
            }
        }
    };

    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // The player can still be null if creatlive has not run yet. If it exists, the new
            // surface is attached to it again.
            if (mVideoView != null) {
                mVideoView.setVideoSurface(playerThree.getHolder().getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // when surface changed, we should set it again, or can't show pictures
            if (mVideoView != null) {
                mVideoView.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releases the player's surface when the view's surface goes away. surfaceCreated
            // attaches it again later.
            if (mVideoView != null)
                mVideoView.releaseVideoSurface();
        }

    };


    /**
     * Clears every pending message, including the hide and progress ones, before posting the
     * reconnect message 500 ms later. changeSeekbar must be called again afterwards to restart the
     * progress loop.
     */
    private void sendReconnectMessage() {
        myHandler.removeCallbacksAndMessages(null);
        Message message = myHandler.obtainMessage(MESSAGE_ID_RECONNECTING);
        myHandler.sendMessageDelayed(message, 500);
    }

    private class VideoPreparedListener implements com.alivc.player.MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            // Only logs. The playing state is set in creatlive, not here.
            Logger.e("VideoPreparedListener---", "VideoPreparedListener");
        }

    }

    private class VideoInfoListener implements com.alivc.player.MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int type, int extra) {
            // No info type is handled, so every type falls to the empty default.
            switch (type) {

                default:
                    break;
            }
        }

    }

    private class VideoSizeChangeListener implements com.alivc.player.MediaPlayer.MediaPlayerVideoSizeChangeListener {

        @Override
        public void onVideoSizeChange(int width, int height) {
        }

    }

    private class VideoCompletedListener implements com.alivc.player.MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            Logger.e("LiveRoomHorizontal------>", "Play Completed !");
            // The label and the seekbar go back to 0 before the replay starts.
            tv_liveroomhori_ntime.setText(instance.stringForTime(0));
            skb_liveroomhori.setProgress(0);
            mVideoView.play();
            // The replay was started just above. Pending messages are cleared, the immediate hide
            // message (5) is queued, and the progress loop (4) is started again for playback.
            myHandler.removeCallbacksAndMessages(null);
            Message msg = new Message();
            msg.what = 5;
            myHandler.sendMessage(msg);
            if (playback) {
                changeSeekbar();
            }
            // The replay is playing, so the flag is true and the next tap on the play button
            // calls pause.
            isPausePlayer = true;
            iv_liveroomhori_play.setImageResource(R.drawable.liveroom_play);
            // Tells the user the replay has ended even though it has already restarted.
            Toast.makeText(me, "回播完毕。", Toast.LENGTH_SHORT).show();
        }
    }

    private class VideoSeekCompletelistener implements com.alivc.player.MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            Logger.e("LiveRoomHorizontalgetCurrentPosition>>>>>>>>>>>>>", mVideoView.getCurrentPosition() + "");
            // Lets message 4 update the current-time label again and removes the loading view
            // shown by onStopTrackingTouch.
            issekbar = true;
            loadingView_liveroomhori.setVisibility(View.GONE);
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, int extra) {
            if (mVideoView == null) {
                return;
            }

            // Branches on the player's own getErrorCode, not on what or extra. Code 400 and any
            // unlisted code are ignored, while each listed code resets the player.
            int nErrCode = mVideoView.getErrorCode();
            switch (nErrCode) {
                case 400:
                    break;

                case 401:
                case 402:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                case 510:
                case 511:
                    mVideoView.reset();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 单机位回播进度条控制
     */
    private void changeSeekbar() {
        // The first tick comes one second later, and message 4 then queues itself again.
        myHandler.sendEmptyMessageDelayed(4, 1000);
    }

    /**
     * Toggles between pause and play: when playing (isPausePlayer true) it pauses and shows the
     * pause icon, otherwise it plays and shows the play icon. It does nothing if the player is
     * null.
     */
    private void pause() {
        if (mVideoView != null) {
            if (isPausePlayer) {
                mVideoView.pause();
                isPausePlayer = false;
                iv_liveroomhori_play.setImageResource(R.drawable.liveroom_pause);
            } else {
                mVideoView.play();
                isPausePlayer = true;
                iv_liveroomhori_play.setImageResource(R.drawable.liveroom_play);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch-down while the top bar is hidden is consumed. It shows both bars
                // and queues message 5 for 5 s later, and any earlier hide message stays queued.
                // Touches while the bars are visible go to the default handling.
                if (!(rl_liveroomhori_top.getVisibility() == View.VISIBLE ? true : false)) {
                    viewVisibility(true);
                    myHandler.sendEmptyMessageDelayed(5, 5000);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            default:
                return super.onTouchEvent(event);
    }

    }

    /**
     * The top and bottom bars always change together, so onTouchEvent can check the top bar alone
     * to stand for both.
     */
    private void viewVisibility(Boolean isShow) {
        if (isShow) {
            rl_liveroomhori_bottom.setVisibility(View.VISIBLE);
            rl_liveroomhori_top.setVisibility(View.VISIBLE);
        } else {
            rl_liveroomhori_bottom.setVisibility(View.GONE);
            rl_liveroomhori_top.setVisibility(View.GONE);
        }

    }

    /**
     * Calls WebServices.AddFavorite off the main thread with group_id, the type "live" and liveId.
     * "0" marks success, and any other string is shown as-is in a toast.
     */
    private class AddFavorite extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = WebServices.AddFavorite(me, group_id, "live", liveId);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("0".equals(result)) {
                collect = true;
                iv_liveroomhori_collect.setImageResource(R.drawable.liveroom_collect2);
            } else {
                Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class CancelFavorite extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The cancel call sends group_id and "live" but no liveId.
            String result = WebServices.CancelFavorite(me, group_id, "live");
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("0".equals(result)) {
                collect = false;
                iv_liveroomhori_collect.setImageResource(R.drawable.liveroom_collect1);
            } else {
                Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
    * 监听物理按键（返回）。
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gives the same result as the back button: code 102 with type 无操作,
        // collect, isVideo, and ntime during replay. The key event is still passed on to super
        // after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (playback) {
                intent.putExtra("ntime", mVideoView.getCurrentPosition());
            }
            setResult(102, intent);
            intent.putExtra("isVideo", isVideo);
            intent.putExtra("collect", collect);
            intent.putExtra("type", "无操作");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
