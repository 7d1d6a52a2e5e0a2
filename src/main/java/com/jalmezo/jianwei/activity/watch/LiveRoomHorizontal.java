/*
 * Plays a live stream or a recorded replay in a landscape screen, with a chat overlay, floating
 * like animations, favorite, mute and camera-switch controls. onCreate reads the launch extras and
 * registers MsgChatReceiver, which feeds chat lines into a shared list and like bursts into a
 * Handler. The video player is only built in creatlive, which onResume schedules 500 ms later, so
 * player-dependent code checks mVideoView or runs after that delay. myHandler serialises timed UI
 * work: the one-second replay progress tick, hiding the control bars, and the reconnect prompt.
 * Leaving the screen sets result code 102 with a "type" extra, the current "collect" and "isVideo"
 * flags, and "ntime" in replay mode.
 */
package com.jalmezo.jianwei.activity.watch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.LiveRoomLikeModle;
import com.jalmezo.jianwei.modle.LiveroomChat;
import com.jalmezo.jianwei.modle.LiveroomChatModle;
import com.jalmezo.jianwei.modle.LiveroomChatSocketModle;
import com.jalmezo.jianwei.modle.NoPassCommentModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;
import com.jalmezo.jianwei.view.AlphaListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：横屏直播
 */
public class LiveRoomHorizontal extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate; when false, collect, chat, award and like taps finish the screen with
     * type "登录" instead of acting.
     */
    private boolean isLogin;
    /**
     * Result Intent shared by the onClick paths that finish with result code 102.
     */
    private Intent in;
    /**
     * Current user id from AppConfig, used to drop the user's own socket echoes, choose the name
     * colour and match removed comments that have no id.
     */
    private String userId;
    private Utils utils;
    private RelativeLayout rl_liveroomhori_top;
    private RelativeLayout rl_liveroomhori_bottom;
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts are handled only while
     * this Activity exists.
     */
    private MsgChatReceiver msgReceiver;
    private ImageView iv_liveroom_dashang_h;
    private ImageView iv_liveroom_dianzan_h;
    /**
     * Shown while a seek is in progress and hidden by seek completion, creatlive and handler
     * message 3.
     */
    private LinearLayout loadingView_liveroomhori;
    /**
     * Gets one addImageView call per local like tap and one per message 1 queued on handler.
     */
    private MeipaiLayout meippailayout_h;

    /**
     * Dispatches on the "TAG" extra and parses the JSON "message" extra into a different model for
     * each of the four tags it knows; any other tag is ignored.
     */
    public class MsgChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //从intent中获取数据
            String TAG = intent.getStringExtra("TAG");
            String message = intent.getStringExtra("message");
            if (TextUtils.equals(TAG, "ChatDialog")) {//ChatDialog接收到的聊天信息
                // A ChatDialog batch appends its whole data list at once.
                LiveroomChatModle liveroomChatModle = JSONUtil.fromJson(message, LiveroomChatModle.class);
                Logger.e("result", liveroomChatModle.data.get(0).toString());
                liveroomChats.addAll(liveroomChatModle.data);
                // The adapter is created on the first batch that arrives, whatever its size, so
                // the notify call below always has an adapter.
                if (myAdapter == null) {
                    //创建适配器
                    myAdapter = new MyAdapter(liveroomChats);
                    //给listview设置适配器
                    alphaListView_h.setAdapter(myAdapter);
                }
                myAdapter.notifyDataSetChanged();
                // Scrolls to the newest line, which is always the last one because items are only
                // appended.
                alphaListView_h.setSelection(myAdapter.getCount() - 1);
            } else if (TextUtils.equals(TAG, "write_data")) {//接收到的socket实时聊天信息
                // A single real-time chat line arrives per socket broadcast.
                LiveroomChatSocketModle liveroomChatSocketModle = JSONUtil.fromJson(message, LiveroomChatSocketModle.class);
                LiveroomChat liveroomChat = liveroomChatSocketModle.data;
                // Lines carrying the sensitive-content notice and lines from the current user are
                // not appended; the user's own lines are presumably already shown by other means,
                // so skipping them avoids duplicates.
                if (!liveroomChat.message.equals("评论内容中有敏感信息") && !liveroomChat.user_id.equals(userId)) {
                    Logger.e("result", liveroomChat.toString());
                    liveroomChats.add(liveroomChat);
                    Logger.e("result", liveroomChats.size() + "");
                    // The adapter is created only when this add makes the list exactly one item
                    // long. For example, an empty list plus the first socket line gives size 1 and
                    // creates it. If a ChatDialog batch came first, the size is above 1 and the
                    // existing adapter is kept.
                    if (liveroomChats.size() == 1) {
                        //创建适配器
                        myAdapter = new MyAdapter(liveroomChats);
                        //给listview设置适配器
                        alphaListView_h.setAdapter(myAdapter);
                    }
                    myAdapter.notifyDataSetChanged();
                    alphaListView_h.setSelection(myAdapter.getCount() - 1);
                }
            } else if (TextUtils.equals(TAG, "app_like_write_data")) {//app点赞后，socket后实时返回的点赞数量信息
                // Each socket like report turns into a burst of floating images on the main
                // thread.
                LiveRoomLikeModle likeModle = JSONUtil.fromJson(message, LiveRoomLikeModle.class);
                LiveRoomLikeModle.LiveRoomLike liveRoomLike = likeModle.data;
                // Queues min(like_num, m_frequency) messages, each adding one image. For example,
                // like_num 7 and m_frequency 3 queue 3 messages; if either value is zero or
                // negative, none are queued.
                for (int i = 0; i < Math.min(liveRoomLike.like_num, liveRoomLike.m_frequency); i++) {
                    Logger.e("data.like_num", liveRoomLike.like_num + "-----" + liveRoomLike.m_frequency);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            } else if (TextUtils.equals(TAG, "noComment")) {//删除敏感词
                // Removes at most one chat line per broadcast: the first one that matches.
                NoPassCommentModle noPassCommentModle = JSONUtil.fromJson(message, NoPassCommentModle.class);
                if (!liveroomChats.isEmpty()) {
                    for (int i = 0; i < liveroomChats.size(); i++) {
                        LiveroomChat liveroomChat = liveroomChats.get(i);
                        // Lines that have a non-empty id are matched by comment_id only. Lines
                        // without an id are matched by content, and only when the rejected comment
                        // belongs to the current user.
                        if (!TextUtils.isEmpty(liveroomChat.id) && liveroomChat.id != null) {
                            if (liveroomChat.id.equals(noPassCommentModle.data.comment_id)) {
                                // Returning straight after remove(i) means the loop never
                                // continues over shifted indices.
                                liveroomChats.remove(i);
                                myAdapter.notifyDataSetChanged();
                                return;
                            }
                        } else {
                            if (noPassCommentModle.data.comment_content.equals(liveroomChat.content) && noPassCommentModle.data.comment_user_id.equals(userId)) {
                                liveroomChats.remove(i);
                                myAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private String url;
    private boolean isVideo;
    /**
     * True while the chat overlay, the chat entry and the like and award buttons are visible;
     * toggled by rl_live_horizontal_ss.
     */
    private boolean islaotian = true;
    private AlphaListView alphaListView_h;

    /**
     * The same list object is passed to MyAdapter, so adding or removing here followed by
     * notifyDataSetChanged is enough to refresh the ListView.
     */
    private ArrayList<LiveroomChat> liveroomChats;
    private MyAdapter myAdapter;
    private ImageView iv_liveroom_video;
    private String liveShare;
    private ImageView iv_live_horizontal_ss;
    private LinearLayout ll_live_horizontal_lt;
    private String group_id;
    private boolean is_multi_live;
    private SurfaceView playerTwo;
    private ImageView iv_liveroomhori_play;
    private ImageView iv_liveroomhori_share;
    private ImageView iv_liveroomhori_collect;
    /**
     * Initial favorite state from the extras. It changes only when a favorite task returns "0",
     * and it is sent back in the result.
     */
    private Boolean collect;
    /**
     * Replay mode: shows the seek row, runs the progress tick and returns the "ntime" position on
     * exit.
     */
    private Boolean playback;
    /**
     * Start position from the extras, in the player's position units; read only in replay mode,
     * otherwise left at 0.
     */
    private int ntime;
    /**
     * Total length from the extras, used as the seek bar maximum and as the point where the
     * progress tick stops.
     */
    private int time;
    /**
     * Main-thread handler for timed UI work. MESSAGE_ID_RECONNECTING shows the reconnect dialog, 3
     * hides the loading view and pauses, 4 is the progress tick, and 5 hides the control bars.
     */
    protected Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With a network connection, opens ActivityDialog with tag "liveroom" for request code
            // 100; otherwise it only shows a toast.
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                if (Utils.isNetworkAvailable(me)) {
                    Intent intent = new Intent(me, ActivityDialog.class);
                    intent.putExtra("tag", "liveroom");
                    startActivityForResult(intent, 100);
                    return;
                }
                Toast.makeText(me, "请检查网络连接", Toast.LENGTH_SHORT).show();
                return;
            }
            if (msg.what == 3) {
                loadingView_liveroomhori.setVisibility(View.GONE);
                mVideoView.pause();
            } else if (msg.what == 4) {
                // 回播时每秒刷新进度
                int currentPosition = mVideoView.getCurrentPosition();
                if (issekbar) {
                    tv_liveroomhori_ntime.setText(instance.stringForTime(currentPosition));
                }
                skb_liveroomhori.setProgress(currentPosition);
                if (mVideoView != null && currentPosition < time) {
                    myHandler.sendEmptyMessageDelayed(4, 1000);
                }
            } else if (msg.what == 5) {
                // Hides both control bars; onTouchEvent brings them back.
                viewVisibility(false);
            }
        }
    };
    private TextView tv_liveroomhori_ntime;
    private TextView tv_liveroomhori_time;
    private String title;

    /**
     * True while the player is playing; pause() pauses when it is true and resumes when it is
     * false.
     */
    Boolean isPausePlayer = true; // 判断是否暂停
    private SeekBar skb_liveroomhori;
    /**
     * Set to false when a seek is released and back to true in onSeekCompleted, so the tick does
     * not overwrite the time label with a position from before the seek.
     */
    private Boolean issekbar = true;
    private String liveId;
    /**
     * This Activity, set in onCreate and used as the Context inside the inner classes and
     * handlers.
     */
    private LiveRoomHorizontal me;
    private Utils instance;
    private static final int MESSAGE_ID_RECONNECTING = 0x01;


    /**
     * Keeps the player bound to the SurfaceView's lifecycle. Because creatlive runs 500 ms after
     * onResume, the surface may be created before any player exists; in that case creatlive
     * attaches the surface itself.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 设置surface Type
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the screen awake for as long as the video surface exists.
            holder.setKeepScreenOn(true);
            if (mVideoView != null) {
                mVideoView.setVideoSurface(playerTwo.getHolder().getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mVideoView != null) {
                mVideoView.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mVideoView != null) {
                mVideoView.releaseVideoSurface();
            }
        }
    };
    /**
     * Number of local like taps since the last flush; runnable resets it to 0.
     */
    private int likenum = 0;

    /**
     * Message 1 adds one floating like image. This handler also runs the delayed like flush.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled here; any other value falls through to the superclass.
            if (msg.what == 1) {
                meippailayout_h.addImageView();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Reused for every like flush; its extras are overwritten on each send.
     */
    private Intent intentRECEIVER = new Intent("com.jalmezo.jianwei.LiveRoomRECEIVER");
    private AliVcMediaPlayer mVideoView;

    /**
     * Broadcasts the tap count collected since the last flush, tagged "like_write_data_h", then
     * resets the count.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            intentRECEIVER.putExtra("TAG", "like_write_data_h");
            intentRECEIVER.putExtra("message", likenum + "");
            sendBroadcast(intentRECEIVER);
            likenum = 0;
            // The re-post made here is cancelled by removeCallbacks on the next line, so each
            // scheduling runs once. The next run is scheduled by the first tap after the reset.
            handler.postDelayed(this, 150);
            handler.removeCallbacks(runnable);
        }
    };

    /**
     * Reads the login state and user id from AppConfig and the playback parameters from the launch
     * extras. It then registers the receiver and builds the views; the player is created later,
     * from onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroomhorizontal);
        me = this;
        utils = Utils.getInstance();
        in = new Intent();
        AppConfig config = AppConfig.getInstance();
        isLogin = config.readConfig("isLogin", false);
        userId = config.readConfig("userId", "");
        instance = Utils.getInstance();
        Bundle bundle = getIntent().getExtras();
        playback = bundle.getBoolean("playback", false);
        isVideo = bundle.getBoolean("isVideo", false);
        if (playback) {
            ntime = bundle.getInt("ntime", 0);
            time = bundle.getInt("time", 0);
        }
        title = bundle.getString("title", "");
        liveShare = bundle.getString("liveShare", "");
        url = bundle.getString("url", "");
        group_id = bundle.getString("group_id", "");
        liveId = bundle.getString("liveId", "");
        collect = bundle.getBoolean("collect", false);
        is_multi_live = bundle.getBoolean("is_multi_live", false);

        // The chat list is created before the receiver is registered, so an early broadcast always
        // has a list to add to.
        liveroomChats = new ArrayList<LiveroomChat>();

        msgReceiver = new MsgChatReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalmezo.jianwei.LiveHorizontalRECEIVER");
        // On API 33 and above, the receiver is registered as not exported, so other apps cannot
        // deliver this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(msgReceiver, filter);
        }

        // Runs after the extras are read, because the views take their initial text and icons from
        // title, collect, playback, is_multi_live and isVideo.
        initView();
    }

    /**
     * Looks up the views, routes the clickable ones to onClick on this Activity, and sets their
     * initial state from the extras.
     */
    private void initView() {
        alphaListView_h = (AlphaListView) findViewById(R.id.alphaListView_h);
        playerTwo = (SurfaceView) findViewById(R.id.PlayerTwo);
        playerTwo.setZOrderOnTop(true);
        playerTwo.setZOrderMediaOverlay(true);

        // Player surface binding is driven by mSurfaceHolderCB from here on.
        playerTwo.getHolder().addCallback(mSurfaceHolderCB);
        loadingView_liveroomhori = (LinearLayout) findViewById(R.id.LoadingView_liveroomhori);
        rl_liveroomhori_top = (RelativeLayout) findViewById(R.id.rl_liveroomhori_top);
        RelativeLayout rl_liveroomhori_back = (RelativeLayout) findViewById(R.id.rl_liveroomhori_back);
        rl_liveroomhori_back.setOnClickListener(me);
        TextView tv_liveroomhori_title = (TextView) findViewById(R.id.tv_liveroomhori_title);
        tv_liveroomhori_title.setText(title);
        RelativeLayout rl_liveroomhori_collect = (RelativeLayout) findViewById(R.id.rl_liveroomhori_collect);
        rl_liveroomhori_collect.setOnClickListener(me);
        iv_liveroomhori_collect = (ImageView) findViewById(R.id.iv_liveroomhori_collect);
        if (collect) {
            iv_liveroomhori_collect.setImageResource(R.drawable.liveroom_collect2);
        }
        RelativeLayout rl_liveroomhori_share = (RelativeLayout) findViewById(R.id.rl_liveroomhori_share);
        rl_liveroomhori_share.setOnClickListener(me);
        iv_liveroomhori_share = (ImageView) findViewById(R.id.iv_liveroomhori_share);

        rl_liveroomhori_bottom = (RelativeLayout) findViewById(R.id.rl_liveroomhori_bottom);
        RelativeLayout rl_liveroomhori_play = (RelativeLayout) findViewById(R.id.rl_liveroomhori_play);
        rl_liveroomhori_play.setOnClickListener(me);
        iv_liveroomhori_play = (ImageView) findViewById(R.id.iv_liveroomhori_play);
        LinearLayout ll_liveroomhori_skb = (LinearLayout) findViewById(R.id.ll_liveroomhori_skb);
        // The seek row is shown only in replay mode.
        if (playback) {
            ll_liveroomhori_skb.setVisibility(View.VISIBLE);
        } else {
            ll_liveroomhori_skb.setVisibility(View.GONE);
        }
        skb_liveroomhori = (SeekBar) findViewById(R.id.skb_liveroomhori);
        // In live mode, time and ntime are 0, so the bar has a maximum of 0 and the labels show a
        // zero time.
        skb_liveroomhori.setMax(Integer.parseInt("" + time));
        skb_liveroomhori.setProgress(Integer.parseInt("" + ntime));
        skb_liveroomhori
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    // Seeks only when the thumb is released, not during the drag. The loading view
                    // stays up and label updates stay off until onSeekCompleted.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = skb_liveroomhori.getProgress();
                        issekbar = false;
                        if (mVideoView != null) {
                            loadingView_liveroomhori.setVisibility(View.VISIBLE);
                            mVideoView.seekTo(progress);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                });
        tv_liveroomhori_ntime = (TextView) findViewById(R.id.tv_liveroomhori_ntime);
        tv_liveroomhori_ntime.setText(instance
                .stringForTime(Integer.parseInt("" + ntime)));
        tv_liveroomhori_time = (TextView) findViewById(R.id.tv_liveroomhori_time);
        tv_liveroomhori_time.setText(instance
                .stringForTime(Integer.parseInt("" + time)));
        TextView tv_liveroomhori_djw = (TextView) findViewById(R.id.tv_liveroomhori_djw);
        RelativeLayout rl_liveroomhori_djw = (RelativeLayout) findViewById(R.id.rl_liveroomhori_djw);
        // The label reflects whether a multi-camera switch is available; the switch itself is
        // handled in onClick.
        if (is_multi_live) {
            tv_liveroomhori_djw.setText("多机位");
        } else {
            tv_liveroomhori_djw.setText("单机位");
        }
        rl_liveroomhori_djw.setOnClickListener(me);

        iv_liveroom_video = (ImageView) findViewById(R.id.iv_liveroom_video);
        // isVideo true means muted: the closed-video icon goes with setMuteMode(true) in onClick.
        if (isVideo) {
            iv_liveroom_video.setImageResource(R.drawable.live_video_close);
        } else {
            iv_liveroom_video.setImageResource(R.drawable.live_video_open);
        }
        iv_liveroom_video.setOnClickListener(me);

        RelativeLayout rl_live_horizontal_ss = (RelativeLayout) findViewById(R.id.rl_live_horizontal_ss);
        rl_live_horizontal_ss.setOnClickListener(me);
        iv_live_horizontal_ss = (ImageView) findViewById(R.id.iv_live_horizontal_ss);

        ll_live_horizontal_lt = (LinearLayout) findViewById(R.id.ll_live_horizontal_lt);
        ll_live_horizontal_lt.setOnClickListener(me);

        iv_liveroom_dashang_h = (ImageView) findViewById(R.id.iv_liveroom_dashang_h);
        iv_liveroom_dashang_h.setOnClickListener(me);
        iv_liveroom_dianzan_h = (ImageView) findViewById(R.id.iv_liveroom_dianzan_h);
        iv_liveroom_dianzan_h.setOnClickListener(me);
        meippailayout_h = (MeipaiLayout) findViewById(R.id.meippailayout_h);
    }

    /**
     * Unregisters the receiver, clears all pending myHandler messages, detaches every player
     * listener and pauses the player; the player object itself is not released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(msgReceiver);
        myHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.setPreparedListener(null);
            mVideoView.setInfoListener(null);
            mVideoView.setVideoSizeChangeListener(null);
            mVideoView.setCompletedListener(null);
            mVideoView.setSeekCompleteListener(null);
            mVideoView.setErrorListener(null);
            mVideoView.pause();
        }
    }


    /**
     * Ignores null views and taps that ClickUtil flags as too fast. The exit paths below all set
     * result code 102, with type "无操作" for back, "登录" when login is required, and "多机位" for a
     * camera switch.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (ClickUtil.isFastDoubleClick(view)) {
            // 避免快速点击
            Log.d("SingleClickAspect", "fast click filter");
            return;
        }
        switch (view.getId()) {
            case R.id.rl_liveroomhori_back:
                if (playback) {
                    // Reads the position straight from the player, so this path assumes creatlive
                    // has already run.
                    in.putExtra("ntime", mVideoView.getCurrentPosition());
                }
                in.putExtra("type", "无操作");
                in.putExtra("collect", collect);
                in.putExtra("isVideo", isVideo);
                setResult(102, in);
                finish();
                break;
            case R.id.rl_liveroomhori_share:
                Intent intent = new Intent(me, LiveHorizontalShareActivity.class);
                intent.putExtra("liveShare", liveShare);
                startActivityForResult(intent, 10);
                break;
            case R.id.rl_liveroomhori_collect:
                if (isLogin) {
                    if (collect) {
                        // The icon and the collect flag change only in the task's onPostExecute,
                        // after the server answers.
                        new CancelFavorite().execute();
                    } else {
                        new AddFavorite().execute();
                    }
                } else {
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
            case R.id.rl_liveroomhori_play:
                pause();
                break;
            case R.id.rl_liveroomhori_djw:
                // Only multi-camera streams return to the caller; single-camera ones just show a
                // toast that depends on replay or live mode.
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
            case R.id.iv_liveroom_video:
                // Toggles the mute state and keeps the icon and the isVideo flag in step.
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
            case R.id.rl_live_horizontal_ss:
                // Hides or shows the chat list, chat entry, like and award buttons together.
                if (islaotian) {
                    iv_live_horizontal_ss.setImageResource(R.drawable.comment_icon_ss_h);
                    alphaListView_h.setVisibility(View.GONE);
                    ll_live_horizontal_lt.setVisibility(View.GONE);
                    iv_liveroom_dianzan_h.setVisibility(View.GONE);
                    iv_liveroom_dashang_h.setVisibility(View.GONE);
                    islaotian = false;
                } else {
                    iv_live_horizontal_ss.setImageResource(R.drawable.comment_icon_h);
                    alphaListView_h.setVisibility(View.VISIBLE);
                    ll_live_horizontal_lt.setVisibility(View.VISIBLE);
                    iv_liveroom_dianzan_h.setVisibility(View.VISIBLE);
                    iv_liveroom_dashang_h.setVisibility(View.VISIBLE);
                    islaotian = true;
                }
                break;
            case R.id.ll_live_horizontal_lt:
                if (isLogin) {
                    // Opening the chat dialog is one source of the "ChatDialog" broadcasts this
                    // screen listens for.
                    Intent in2 = new Intent(me, ChatHorizontalDialog.class);
                    in2.putExtra("liveId", liveId);
                    startActivity(in2);
                } else {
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
            case R.id.iv_liveroom_dashang_h:
                if (isLogin) {
                    Intent in2 = new Intent(me, AwardDialogHorizontal.class);
                    in2.putExtra("liveId", liveId);
                    startActivity(in2);
                } else {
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
            case R.id.iv_liveroom_dianzan_h:
                if (isLogin) {
                    likenum++;
                    meippailayout_h.addImageView();
                    Logger.e("likenum", likenum + "");
                    // Only the first tap since a flush schedules the broadcast, 5000 ms later.
                    // Later taps only add to likenum. For example, 4 taps inside the window give
                    // one broadcast with the message "4".
                    if (likenum == 1) {
                        handler.postDelayed(runnable, 5000);
                    }
                } else {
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
            default:
                break;
        }
    }

    /**
     * Adds the favorite for group_id and liveId in the background. A result of "0" marks success;
     * any other string is shown as a toast.
     */
    private class AddFavorite extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs off the main thread; collect is only changed in onPostExecute, on the main
            // thread.
            return WebServices.AddFavorite(me, group_id, "live",liveId);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("0".equals(result)) {
                collect = true;
                iv_liveroomhori_collect
                        .setImageResource(R.drawable.liveroom_collect2);
            } else {
                Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes the favorite for group_id. It mirrors AddFavorite, but without liveId.
     */
    private class CancelFavorite extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            return WebServices.CancelFavorite(me, group_id, "live");
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("0".equals(result)) {
                collect = false;
                iv_liveroomhori_collect
                        .setImageResource(R.drawable.liveroom_collect1);
            } else {
                Toast.makeText(me, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gets the player for playerTwo from AliVcMediaPlayerSingle, attaches the surface, sets
     * scale-to-fit and the listeners, then starts playback. In replay mode it starts the progress
     * tick. It then hides the loading view and schedules the control bars to hide after 5 s.
     */
    private void creatlive() {
        AliVcMediaPlayerSingle aliVcMediaPlayerSingle = AliVcMediaPlayerSingle.getAliVcMediaPlayerSingle(getApplicationContext(), playerTwo);
        mVideoView = aliVcMediaPlayerSingle.getAliVcMediaPlayer();
        mVideoView.setVideoSurface(playerTwo.getHolder().getSurface());
        mVideoView.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);//视频画面拉伸填充到屏幕
        mVideoView.setDefaultDecoder(0);
        mVideoView.setPreparedListener(new VideoPreparedListener());
        mVideoView.setInfoListener(new VideoInfoListener());
        mVideoView.setVideoSizeChangeListener(new VideoSizeChangeListener());
        mVideoView.setCompletedListener(new VideoCompletedListener());
        mVideoView.setSeekCompleteListener(new VideoSeekCompletelistener());
        // The listeners are set before play(), so no early event is missed; onDestroy sets each of
        // them back to null.
        mVideoView.setErrorListener(new VideoErrorListener());
        mVideoView.play();
        if (playback) {
            changeSeekbar();
        }
        loadingView_liveroomhori.setVisibility(View.GONE);
        myHandler.sendEmptyMessageDelayed(5, 5000);
    }

    /**
     * Clears every pending myHandler message, including the progress tick and any queued bar hide,
     * before queueing the reconnect prompt 500 ms later.
     */
    private void sendReconnectMessage() {
        myHandler.removeCallbacksAndMessages(null);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /**
     * Toggles between paused and playing; it does nothing before the player exists.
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

    /**
     * Starts the one-second tick chain handled by message 4 in myHandler.
     */
    private void changeSeekbar() {
        myHandler.sendEmptyMessageDelayed(4, 1000);
    }

    /**
     * A press while the top bar is hidden shows both bars, schedules their hide after 5 s and
     * consumes the event. Otherwise the event goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && rl_liveroomhori_top.getVisibility() != View.VISIBLE) {
            viewVisibility(true);
            myHandler.sendEmptyMessageDelayed(5, 5000);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Ignores the callback arguments and reads getErrorCode() from the player. Code 400 and any
     * code not listed leave the player as it is; each listed code resets it.
     */
    private class VideoErrorListener implements
            MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int i, int i1) {
            if (mVideoView == null) {
                return;
            }
            int error = mVideoView.getErrorCode();

            // 这里提取了部分错误提供参考
            switch (error) {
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
                default:
                    break;
            }
        }
    }

    /**
     * Re-enables time label updates and hides the loading view shown by onStopTrackingTouch.
     */
    private class VideoSeekCompletelistener implements
            MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            Logger.e("LiveRoomHorizontalgetCurrentPosition>>>>>>>>>>>>>", mVideoView.getCurrentPosition() + "");
            issekbar = true;
            loadingView_liveroomhori.setVisibility(View.GONE);
        }
    }

    private class VideoCompletedListener implements
            MediaPlayer.MediaPlayerCompletedListener {

        /**
         * At the end of playback, the position is reset to zero and playback starts again. Pending
         * messages are cleared, the progress tick restarts for playback, the state is set to
         * playing and the controls are hidden.
         */
        @Override
        public void onCompleted() {
            Logger.e("LiveRoomHorizontal------>", "Play Completed !");
            tv_liveroomhori_ntime.setText(instance
                    .stringForTime(0));
            skb_liveroomhori.setProgress(0);
            mVideoView.play();
            // Clearing the queue stops the old tick chain before changeSeekbar starts a new one,
            // so two ticks never run at once. It also drops any pending hide, since message 5 is
            // sent right away.
            myHandler.removeCallbacksAndMessages(null);
            Message msg = new Message();
            msg.what = 5;
            myHandler.sendMessage(msg);
            if (playback) {
                changeSeekbar();
            }
            isPausePlayer = true;
            iv_liveroomhori_play.setImageResource(R.drawable.liveroom_play);
            Toast.makeText(me, "回播完毕。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Size changes are not acted on; the scaling mode set in creatlive handles the fit.
     */
    private class VideoSizeChangeListener implements
            MediaPlayer.MediaPlayerVideoSizeChangeListener {

        @Override
        public void onVideoSizeChange(int i, int i1) {
        }
    }

    private class VideoInfoListener implements
            MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int arg0, int arg1) {
        }
    }

    /**
     * Preparation only logs; playback was already started by play() in creatlive.
     */
    private class VideoPreparedListener implements
            MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            Logger.e("VideoPreparedListener---", "VideoPreparedListener");
        }
    }

    /**
     * Builds the player 500 ms after the first resume, and on later resumes only if it is still
     * null. The delay uses a separate Handler, so clearing myHandler does not cancel it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    creatlive();
                }
            }, 500);
        }
    }

    /**
     * Shows or hides the top and bottom control bars together.
     */
    private void viewVisibility(Boolean b) {
        if (b) {
            rl_liveroomhori_bottom.setVisibility(View.VISIBLE);
            rl_liveroomhori_top.setVisibility(View.VISIBLE);
        } else {
            rl_liveroomhori_bottom.setVisibility(View.GONE);
            rl_liveroomhori_top.setVisibility(View.GONE);
        }
    }

    /**
     * On back, returns result code 102 with type "无操作". In replay mode it adds the current
     * position, or the starting ntime if the player was never created.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (playback) {
                intent.putExtra("ntime", mVideoView != null ? mVideoView.getCurrentPosition() : ntime);
            }
            setResult(102, intent);
            intent.putExtra("type", "无操作");
            intent.putExtra("collect", collect);
            intent.putExtra("isVideo", isVideo);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds a reference to the Activity's chat list rather than a copy, so changes show up after
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        List<LiveroomChat> liveroomChatsss;

        //在构造方法中初始化集合
        public MyAdapter(List<LiveroomChat> liveroomchats) {
            this.liveroomChatsss = liveroomchats;
        }

        //listView会显示多少个条目由返回结果决定
        @Override
        public int getCount() {
            //返回多少个条目就显示多少条数据
            return liveroomChatsss.size();
        }

        //返回集合中的每一个对象
        @Override
        public Object getItem(int position) {
            return liveroomChatsss.get(position);
        }

        //返回当前条目的id
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids move when a line is removed.
            return position;
        }

        /**
         * Reuses the ViewHolder stored in the recycled view's tag. The name is the username, or
         * the nickname when the username is empty. The current user's lines get one colour and
         * everyone else's another.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                //将布局文件转成view对象
                convertView = View.inflate(me, R.layout.view_live_h_chat, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();// 复用的View
            }
            Logger.e("position", position + "");
            LiveroomChat liveroomChat = liveroomChatsss.get(position);// 当前显示的
            Logger.e("positionposition", liveroomChat.toString());
            holder.tv_live_h_chat_content.setText(liveroomChat.content);
            if (!TextUtils.equals(liveroomChat.user_id, userId)) {
                if (TextUtils.isEmpty(liveroomChat.username)) {
                    holder.tv_live_h_chat_name.setText(liveroomChat.nickname);
                } else {
                    holder.tv_live_h_chat_name.setText(liveroomChat.username);
                }
                holder.tv_live_h_chat_name.setTextColor(Color.parseColor("#FF39C5FF"));
            } else {
                if (TextUtils.isEmpty(liveroomChat.username)) {
                    holder.tv_live_h_chat_name.setText(liveroomChat.nickname);
                } else {
                    holder.tv_live_h_chat_name.setText(liveroomChat.username);
                }
                holder.tv_live_h_chat_name.setTextColor(Color.parseColor("#FFFF4049"));
            }
            return convertView;
        }

        /**
         * 当前条目的ViewHolder
         */
        private class ViewHolder {
            TextView tv_live_h_chat_name;
            TextView tv_live_h_chat_content;

            public ViewHolder(View view) {
                this.tv_live_h_chat_name = (TextView) view.findViewById(R.id.tv_live_h_chat_name);
                this.tv_live_h_chat_content = (TextView) view.findViewById(R.id.tv_live_h_chat_content);
                // Storing the holder as the tag is what lets getView recover it from convertView.
                view.setTag(this);
            }
        }
    }
}
