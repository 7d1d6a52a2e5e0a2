/*
 * Plays one room's live or recorded stream with the Aliyun player and surrounds it with host
 * details, viewer count, chat, likes, sharing, favorites and following. onCreate binds MsgService,
 * creates the player before wiring the views, and starts GetFirstLiveInfo, which fills the header
 * and the tab pages; when the render surface appears, GetStreamUrl fetches the stream and prepares
 * the player. myHandler runs progress ticks, re-preparing and cover hiding, handler starts the
 * chat socket and like images, and mHandler hides the controls for CountTimeThread. Tasks and
 * receivers share liveId, liveRoomInfo, liveroomChats and icon states, and clicks routed to the
 * activity pass a double-click filter before onClickBody acts.
 */
package com.jalmezo.jianwei.activity.watch;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alivc.player.MediaPlayer;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.modle.LiveRoomLikeModle;
import com.jalmezo.jianwei.modle.LiveRoomModle;
import com.jalmezo.jianwei.modle.LiveroomChat;
import com.jalmezo.jianwei.modle.LiveroomChatModle;
import com.jalmezo.jianwei.modle.LiveroomChatSocketModle;
import com.jalmezo.jianwei.modle.NoPassCommentModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.MsgService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;
import com.jalmezo.jianwei.view.AlphaListView;
import com.jalmezo.jianwei.widget.IRenderView;
import com.jalmezo.jianwei.widget.SurfaceRenderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 直播间
 */
public class LiveRoom extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for the player-event log lines written by the listener classes.
     */
    private static final String TAG = "qnzb------------------------";
    /**
     * Created by creatlive, released and set to null in onDestroy; the screen-unlock callback
     * treats null as the signal to build a new player and fetch the stream again.
     */
    private AliPlayer mAliplayer;
    /**
     * Stream address taken from the second comma field of the GetStreamUrl answer; myHandler
     * message 2 prepares it again after a dialog.
     */
    private String url;
    /**
     * Starts as the intent extra and is overwritten by ChangLiveReceiver; GetStreamUrl reads it
     * when its background step runs, so a task started after a switch fetches the new stream.
     */
    private String liveId;
    /**
     * The activity itself, used as Context and as the click listener for the views wired in init.
     */
    private LiveRoom me;
    /**
     * Kept so onDestroy can cancel the request.
     */
    private GetFirstLiveInfo getFirstLiveInfo;
    private ImageView mCoverView;
    /**
     * Shown while the player prepares or seeks; onPrepared, onSeekComplete and myHandler message 3
     * hide it.
     */
    View mLoadingView;
    private SurfaceRenderView mRenderView;
    /**
     * Loop condition of CountTimeThread; onDestroy clears it and the thread ends after its current
     * one-second sleep.
     */
    private boolean isColose = true;
    /**
     * Each new request replaces this reference, and onDestroy cancels whichever task it holds at
     * that moment.
     */
    private GetStreamUrl getStreamUrl;
    /**
     * Filled on a background thread by GetFirstLiveInfo and null until then; the share, follow and
     * chat-colour code read it, and MyAdapter checks it for null.
     */
    private LiveRoomModle.LiveRoomInfo liveRoomInfo;
    private TextView tv_liveroom_title;
    private TextView tv_liveroom_name;
    private TextView tv_liveroom_number;
    private ImageView iv_liveroom_icon;
    private ImageView iv_liveroom_back;
    private ImageView iv_liveroom_collect;
    private ImageView iv_liveroom_share;
    private ImageView iv_liveroom_play;
    private ImageView iv_liveroom_full;
    RelativeLayout ll_share_popup;
    private ImageView iv_liveroom_follow;
    private TabLayout tbl_liveroom_tb;
    private ViewPager vp_liveroom_pg;
    private ImageView iv_liveroom_multi;
    /**
     * Settings store: this screen reads isLogin, deviceId and userId from it and writes group_id,
     * liveNickname and liveUserID into it.
     */
    private AppConfig config;
    private String group_id;
    private String status;
    private String pic_url;
    private MsgService msgService;
    /**
     * The same list instance is handed to MyAdapter, so adding or removing here and then calling
     * notifyDataSetChanged is all the adapter needs.
     */
    private ArrayList<LiveroomChat> liveroomChats;
    private String deviceId;
    private MyAdapter myAdapter;
    private ChangLiveReceiver changLiveReceiver;
    private MsgChatReceiver msgReceiver;
    private TextView tv_liveroom_h_djw;
    private TextView tv_liveroomhori_title;
    private AlphaListView alphaListView_h;
    private ImageView iv_live_horizontal_ss;
    private ImageView iv_liveroom_dashang_h;
    private ImageView iv_liveroom_dianzan_h;
    private LinearLayout ll_live_horizontal_lt;
    private MeipaiLayout meippailayout_h;
    private TextView tv_liveroom_time;
    private RelativeLayout rl_live_room_top;
    private RelativeLayout rl_live_room_bottom;
    private RelativeLayout rl_liveroom_h;
    private RelativeLayout rl_playerOne;
    private RelativeLayout rl_live_buttem_h;
    private RelativeLayout rl_liveroom_hori_djw;
    private RelativeLayout rl_liveroom_h_djw;
    private ScreenListener mScreenListener;
    /**
     * Cached login flag, read again in onScreenOff, onPause and on result code 10, because logging
     * in happens in another activity.
     */
    private boolean isLogin;
    private TextView tv_liveroom_ntime;
    Utils instance;
    private SeekBar skb_liveroom;
    /**
     * True when the third field of the stream answer is "1"; it shows the seek bar and turns on
     * the one-second progress ticks after prepare.
     */
    private boolean playback = false;
    /**
     * Written by VideoSizeChangeListener from the decoded video's width and height.
     */
    String orientation;
    private ImageView iv_liveroom_video;
    private RelativeLayout ll_liveroom_skb;
    private boolean collect = false;
    /**
     * True while the player is muted and the icon shows live_video_close; set by the mute button
     * and by result code 102.
     */
    private Boolean isVideo = false;
    private boolean portrait;
    /**
     * Seek bar progress saved by myHandler message 1 during playback of a recording; message 2
     * seeks back to it after preparing again.
     */
    private int currentPosition;
    private Boolean isPlay = false;
    private LinearLayout ll_liveroom_residue;
    private View parentView;
    PopupWindow pop;
    /**
     * Login intent reused by every prompt; it uses request code 100 like every other screen
     * started here, so onActivityResult can tell results apart only by result code.
     */
    private Intent in;
    /**
     * False from the moment the user lets go of the seek bar until onSeekComplete, so progress
     * ticks still move the bar but leave the elapsed-time label alone.
     */
    private Boolean issekbar = true;
    /**
     * Whether the bottom control bar may appear: false while no stream is prepared, true once
     * onPrepared runs; viewVisibility obeys it.
     */
    private Boolean isbtnVisibility = false;
    /**
     * Started at the end of init and reset by every touch in onTouchEvent.
     */
    private CountTimeThread countTimeThread;

    /**
     * The launching intent must carry extras, since getExtras is used without a null check;
     * group_id, liveId and pic_url are read from it before any request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注意此处创建成功后赋值给parentView
        setContentView(R.layout.activity_liveroom1);
        // Taken after setContentView so the content view exists; it anchors the share popup at the
        // bottom of the screen.
        parentView = findViewById(android.R.id.content);
        me = this;
        liveroomChats = new ArrayList<LiveroomChat>();

        config = AppConfig.getInstance();
        isLogin = config.readConfig("isLogin", false);
        deviceId = config.readConfig("deviceId", "");
        // 获取传递过来的参数liveId
        Bundle bd = getIntent().getExtras();
        group_id = bd.getString("group_id");
        // Kept in the field and also stored in the settings store under the key group_id.
        config.saveConfig("group_id", group_id);
        //直播id
        liveId = bd.getString("liveId");
        pic_url = bd.getString("pic_url");

        in = new Intent(me, LoginActivity.class);

        //初始化屏幕解锁监听
        mScreenListener = new ScreenListener(this);
        // Locking the screen pauses only a viewer who is not logged in; isPausePlayer goes false
        // so the next tap on the play button starts playback again.
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            //屏幕锁屏
            @Override
            public void onScreenOff() {
                //得到是否已经登录
                isLogin = config.readConfig("isLogin", false);
                if (mAliplayer != null && !isLogin) {
                    mAliplayer.pause();
                    isPausePlayer = false;
                    iv_liveroom_play.setImageResource(R.drawable.liveroom_pause);
                }

            }

            //屏幕解锁
            @Override
            public void onUserPresent() {
                // Unlocking rebuilds the player only when it is null, waiting one second before
                // creating it and fetching the stream anew.
                if (mAliplayer == null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            creatlive();
                            getStreamUrl = new GetStreamUrl();
                            getStreamUrl.execute();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScreenOn() {

            }
        });

        //切换直播监听
        changLiveReceiver = new ChangLiveReceiver();
        // Receives camera-switch requests, handled by ChangLiveReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalmezo.jianwei.LiveRoomBAdapter");
        registerAppReceiver(changLiveReceiver, intentFilter);

        //聊天信息监听
        msgReceiver = new MsgChatReceiver();
        IntentFilter intentFilterChat = new IntentFilter();
        // Chat batches, socket chat, likes and rejected comments all arrive under this one action
        // and are routed by their TAG extra.
        intentFilterChat.addAction("com.jalmezo.jianwei.LiveHorizontalRECEIVER");
        registerAppReceiver(msgReceiver, intentFilterChat);
        // When the binding completes, conn posts message 1 to handler, which starts the socket.
        bindChatService();

        //创建播放器实例，加载布局
        creatlive();
        init();

        //获取直播流基础信息(创建组时获取机位状态，一个或者多个)
        getFirstLiveInfo = new GetFirstLiveInfo();
        getFirstLiveInfo.execute();

        //添加观看记录
        new AddBrowseRecord().execute();
    }

    /**
     * 注册仅接收本应用广播的接收器
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // this app reach it; older releases use the plain two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    //视窗高度:ll_liveroom_residue、rl_liveroom_h
    private void init() {
        // Player box height for a 16:9 picture across the full screen width, in whole pixels: a
        // 1080 px wide screen gives 1080 * 9 / 16 = 607. It sets both the player box and the top
        // margin of the content below it.
        int height = Utils.getInstance().getWidth(me) * 9 / 16;

        mLoadingView = findViewById(R.id.LoadingView);

        iv_liveroom_video = (ImageView) findViewById(R.id.iv_liveroom_video);
        iv_liveroom_video.setOnClickListener(me);

        ll_liveroom_skb = (RelativeLayout) findViewById(R.id.ll_liveroom_skb);
        tv_liveroom_ntime = (TextView) findViewById(R.id.tv_liveroom_ntime);
        tv_liveroom_time = (TextView) findViewById(R.id.tv_liveroom_time);
        skb_liveroom = (SeekBar) findViewById(R.id.skb_liveroom);

        // Only releasing the thumb acts. Progress is in milliseconds because changeSeekbar takes
        // the bar maximum from the player duration, so the value goes straight to seekTo.
        skb_liveroom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = skb_liveroom.getProgress();
                // Stops progress ticks from rewriting the elapsed-time label until the seek
                // completes.
                issekbar = false;
                Logger.e("-------------sekbar", progress + "");
                if (mAliplayer != null) {
                    mAliplayer.seekTo(progress);
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });


        rl_live_room_top = (RelativeLayout) findViewById(R.id.rl_live_room_top);
        rl_live_room_bottom = (RelativeLayout) findViewById(R.id.rl_live_room_bottom);
        //竖屏时视窗下方的内容区域
        ll_liveroom_residue = (LinearLayout) findViewById(R.id.ll_liveroom_residue);
        // The portrait content area starts right below the player box by taking the box height as
        // its top margin.
        FrameLayout.LayoutParams layoutParamsres = (FrameLayout.LayoutParams) ll_liveroom_residue.getLayoutParams();
        layoutParamsres.setMargins(0, height, 0, 0);
        ll_liveroom_residue.setLayoutParams(layoutParamsres);
        //横屏模式显示布局
        rl_liveroom_h = (RelativeLayout) findViewById(R.id.rl_liveroom_h);

        rl_playerOne = (RelativeLayout) findViewById(R.id.rl_PlayerOne);


        ViewGroup.LayoutParams layoutParams = rl_playerOne.getLayoutParams();
        layoutParams.height = height;
        rl_playerOne.setLayoutParams(layoutParams);
        mRenderView = (SurfaceRenderView) findViewById(R.id.PlayerOne);
        // Places the video surface above the window's own drawing.
        mRenderView.setZOrderOnTop(true);
        mRenderView.setZOrderMediaOverlay(true);
        // The callback starts the first stream request, once the surface exists.
        mRenderView.addRenderCallback(mRenderCallback);
        mCoverView = (ImageView) findViewById(R.id.CoverView);


        // The clickable areas are the surrounding RelativeLayouts, not the icons; onClickBody
        // switches on the layout ids for back, collect, share and play, while the icons are kept
        // for image and visibility changes.
        iv_liveroom_back = (ImageView) findViewById(R.id.iv_liveroom_back);
        ((RelativeLayout) findViewById(R.id.rl_liveroom_back)).setOnClickListener(me);
        iv_liveroom_collect = (ImageView) findViewById(R.id.iv_liveroom_collect);
        ((RelativeLayout) findViewById(R.id.rl_liveroom_collect)).setOnClickListener(me);
        iv_liveroom_share = (ImageView) findViewById(R.id.iv_liveroom_share);
        ((RelativeLayout) findViewById(R.id.rl_liveroom_share)).setOnClickListener(me);
        iv_liveroom_play = (ImageView) findViewById(R.id.iv_liveroom_play);
        ((RelativeLayout) findViewById(R.id.rl_liveroom_play)).setOnClickListener(me);
        iv_liveroom_full = (ImageView) findViewById(R.id.iv_liveroom_full);//横屏控制状态图标
        iv_liveroom_icon = (ImageView) findViewById(R.id.iv_liveroom_icon);
        tv_liveroom_title = (TextView) findViewById(R.id.tv_liveroom_title);
        tv_liveroom_name = (TextView) findViewById(R.id.tv_liveroom_name);
        tv_liveroom_number = (TextView) findViewById(R.id.tv_liveroom_number);
        iv_liveroom_follow = (ImageView) findViewById(R.id.iv_liveroom_follow);
        iv_liveroom_follow.setOnClickListener(me);
        // The share popup is built once here and reused for each portrait share and for result
        // type 分享.
        pop = new PopupWindow(me);
        View view = null;
        // If inflating the popup fails the exception is only printed and the popup stays without
        // content.
        try {
            view = LayoutInflater.from(me).inflate(R.layout.view_sharepopowindows, null);
            ll_share_popup = (RelativeLayout) view.findViewById(R.id.ll_share_popup);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable together with setOutsideTouchable lets a tap outside the popup
            // dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view);
            ((LinearLayout) view.findViewById(R.id.share_parent)).setOnClickListener(new View.OnClickListener() {
                // Tapping the popup's outer layout dismisses it the same way as the cancel row.
                public void onClick(View v) {
                    pop.dismiss();
                    ll_share_popup.clearAnimation();
                }
            });

            ((LinearLayout) view.findViewById(R.id.ll_share_wechat)).setOnClickListener(new View.OnClickListener() {
                // Each share row passes the platform's NAME constant itself, which is what lets
                // showShare compare platforms by identity.
                @Override
                public void onClick(View v) {
                    showShare(Wechat.NAME);
                    pop.dismiss();
                    ll_share_popup.clearAnimation();
                }
            });

            ((LinearLayout) view.findViewById(R.id.ll_share_moment)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(WechatMoments.NAME);
                    pop.dismiss();
                    ll_share_popup.clearAnimation();
                }
            });

            ((LinearLayout) view.findViewById(R.id.ll_share_qq)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(QQ.NAME);
                    pop.dismiss();
                    ll_share_popup.clearAnimation();
                }
            });

            ((LinearLayout) view.findViewById(R.id.ll_share_weibo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(SinaWeibo.NAME);
                    pop.dismiss();
                    ll_share_popup.clearAnimation();
                }
            });
            ((RelativeLayout) view.findViewById(R.id.rl_share_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    ll_share_popup.clearAnimation();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }




        // Pages are attached later by GetFirstLiveInfo, because the set of tabs depends on the
        // room's camera mode.
        vp_liveroom_pg = (ViewPager) findViewById(R.id.vp_liveroom_pg);
        tbl_liveroom_tb = (TabLayout) findViewById(R.id.tbl_liveroom_tb);

        //多机位按钮
        iv_liveroom_multi = (ImageView) findViewById(R.id.iv_liveroom_multi);
        tv_liveroomhori_title = (TextView) findViewById(R.id.tv_liveroomhori_title);

        // Landscape chat list; MyAdapter is attached when the first chat message arrives.
        alphaListView_h = (AlphaListView) findViewById(R.id.alphaListView_h);
        ((RelativeLayout) findViewById(R.id.rl_live_horizontal_ss)).setOnClickListener(me);
        iv_live_horizontal_ss = (ImageView) findViewById(R.id.iv_live_horizontal_ss);
        ll_live_horizontal_lt = (LinearLayout) findViewById(R.id.ll_live_horizontal_lt);
        ll_live_horizontal_lt.setOnClickListener(me);
        iv_liveroom_dashang_h = (ImageView) findViewById(R.id.iv_liveroom_dashang_h);
        iv_liveroom_dashang_h.setOnClickListener(me);
        iv_liveroom_dianzan_h = (ImageView) findViewById(R.id.iv_liveroom_dianzan_h);
        iv_liveroom_dianzan_h.setOnClickListener(me);
        // Receives addImageView calls, one for each like shown.
        meippailayout_h = (MeipaiLayout) findViewById(R.id.meippailayout_h);
        rl_live_buttem_h = (RelativeLayout) findViewById(R.id.rl_live_buttem_h);

        //多机位
        rl_liveroom_hori_djw = (RelativeLayout) findViewById(R.id.rl_liveroom_hori_djw);
        rl_liveroom_hori_djw.setOnClickListener(me);
        rl_liveroom_h_djw = (RelativeLayout) findViewById(R.id.rl_liveroom_h_djw);
        tv_liveroom_h_djw = (TextView) findViewById(R.id.tv_liveroom_h_djw);

        // Started last, because the hide message it posts reaches viewVisibility, which touches
        // views looked up above.
        startCountTimeThread();
    }


    /**
     * 分享到不同平台
     */
    final void showShare(String platform) {
        // Every share field comes from liveRoomInfo, so this must run only after GetFirstLiveInfo
        // has filled it.
        OnekeyShare share = new OnekeyShare();
        // Identity comparison works here because callers pass the platform NAME constants
        // themselves. Weibo and QQ use the separate share URL.
        String url = liveRoomInfo.share_live_url;
        if (platform == SinaWeibo.NAME || platform == QQ.NAME) {
            //微博和qq使用单独的分享链接
            url = liveRoomInfo.share_zswh_live_url;
        }
        //platform为null则直接调用系统分享界面
        if (null != platform) {
            share.setPlatform(platform);
        }
        // 关闭sso授权
        share.disableSSOWhenAuthorize();

        // title标题，微信、QQ、QQ空间等平台使用
        share.setTitle(liveRoomInfo.title);

        // titleUrl QQ和QQ空间跳转链接
        share.setTitleUrl(url);

        // text是分享文本，所有平台都需要这个字段
        if (platform == SinaWeibo.NAME) {
            //微博分享文字后附带链接
            share.setText(liveRoomInfo.live_intro + " " + url);
        } else {
            // Other platforms get the intro alone and carry the link through setUrl and
            // setTitleUrl; for Weibo an intro "A" and link U give the text "A U".
            share.setText(liveRoomInfo.live_intro);
        }

        // imageUrl网络图片
        share.setImageUrl(liveRoomInfo.group_pic_url);

        // url在微信、微博，Facebook等平台中使用
        share.setUrl(url);

        isPlay = true;

        //启动分享GUI
        share.show(this);
    }

    /**
     * Static description of onClick's execution for SingleClickAspect, built once in the static
     * block and shared by every JoinPoint that onClick creates.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        initJoinPoints();
    }

    /**
     * Builds that description from the method's modifiers, name, declaring type, parameter type
     * and name, and return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LiveRoom.java", LiveRoom.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.watch.LiveRoom", "android.view.View", "v", "", "void"), 550);
    }

    /**
     * Wraps each click in a JoinPoint whose target is this activity and whose only argument is the
     * clicked view, then hands it to onClickAdvice; the real work is in onClickBody.
     */
    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClickAdvice(this, v, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * 过滤快速重复点击
     */
    private static final void onClickAdvice(LiveRoom room, View v, JoinPoint joinPoint,
                                            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point arguments; without a View there is nothing to
        // filter or handle, so the click is dropped.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // ClickUtil.isFastDoubleClick decides per view; when it returns true the click is only
        // logged and nothing else happens.
        if (!ClickUtil.isFastDoubleClick(clickedView)) {
            onClickBody(room, v, proceedingJoinPoint);
        } else {
            Log.d("SingleClickAspect", "fast click filter");
        }
    }

    /**
     * On connection it keeps the service and posts message 1 to handler, which calls startSocket.
     * A disconnect leaves msgService as it was.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MsgService.MsgBinder binder = (MsgService.MsgBinder) service;
            if (binder != null) {
                msgService = ((MsgService.MsgBinder) service).getService();
                if (msgService != null) {
                    Logger.d("time", "msg");
                    android.os.Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Asks the server for the stream of the current liveId and loads it into the player. The
     * answer is a comma-separated string: a status, then the stream address, then a playback flag.
     */
    private class GetStreamUrl extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A task cancelled before its background step returns an empty answer, which
            // onPostExecute ignores.
            if (!isCancelled()) {
                return WebServices.getStreamUrl(getApplication(), liveId);
            } else {
                return "";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // the user left while the request ran: no player or cover for a closed screen
            if (isDestroyed()) {
                return;
            }
            if (s != "" && s != null) {
                final String[] split = s.split(",");
                // Status "0" is success; any other answer is shown whole in a toast. For example
                // "0,,0" means no stream and shows the cover, while "0,<address>,1" plays a
                // recording with the seek bar.
                if ("0".equals(split[0])) {
                    Logger.e("----------------------split[1]", split[1]);
                    if (split[1].isEmpty()) {
                        //没有直播流，显示封面
                        rl_live_room_bottom.setVisibility(View.GONE);
                        isbtnVisibility = false;
                        mLoadingView.setVisibility(View.GONE);
                        // Without a stream the cover picture from the intent is shown and the
                        // bottom bar stays hidden.
                        Glide.with(me)
                                .load(pic_url)
                        .placeholder(R.drawable.draft_logo)
                                .crossFade(800)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(mCoverView);
                        mCoverView.setVisibility(View.VISIBLE);
                    } else {
                        rl_live_room_bottom.setVisibility(View.GONE);
                        url = split[1];
                        // A third field of "1" marks a recording: the seek bar shows and
                        // onPrepared starts progress ticks; any other value is treated as live.
                        if ("1".equals(split[2])) {
                            playback = true;
                            ll_liveroom_skb.setVisibility(View.VISIBLE);
                        } else {
                            playback = false;
                            ll_liveroom_skb.setVisibility(View.GONE);
                        }
                        Logger.e("url----------", url);
                        mLoadingView.setVisibility(View.VISIBLE);
                        // The cover stays black over the surface until myHandler message 6, posted
                        // two seconds after onPrepared, hides it.
                        mCoverView.setBackgroundColor(Color.parseColor("#000000"));
                        mCoverView.setVisibility(View.VISIBLE);
                        // Resetting first lets the same player switch to a new address; with
                        // auto-play on, prepare leads to VideoPreparedListener and playback starts
                        // without a start call.
                        mAliplayer.reset();
                        mAliplayer.setAutoPlay(true);
                        UrlSource urlSource = new UrlSource();
                        urlSource.setUri(url);
                        mAliplayer.setDataSource(urlSource);

                        mAliplayer.prepare();
                        isbtnVisibility = false;
                    }
                } else {
                    Toast.makeText(getApplication(), s, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Loads the room details once, writes them into liveRoomInfo, then fills the header, starts
     * the favorite and viewer-count lookups and builds the tab pages.
     */
    private class GetFirstLiveInfo extends AsyncTask<String, Void, LiveRoomModle.LiveRoomInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected LiveRoomModle.LiveRoomInfo doInBackground(String... strings) {
            if (!isCancelled()) {
                // Writes the shared field from the background thread; a cancelled task returns
                // whatever the field already holds, which is null on the first load.
                liveRoomInfo = WebServices.GetFirstLiveInfo(me, liveId);
            }
            return liveRoomInfo;
        }

        @Override
        protected void onPostExecute(LiveRoomModle.LiveRoomInfo s) {
            super.onPostExecute(s);
            // With no details the header stays empty and no tab pages are ever attached.
            if (s != null) {
                //登录之后调用
                if (isLogin) {
                    //是否关注/未关注
                    if (1 == liveRoomInfo.relation) {
                        //已经关注
                        collect = true;
                        // Relation 1 shows the followed icon; onClickBody later reads this icon to
                        // choose between following and the unfollow dialog.
                        iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow1);

                    } else {
                        //未关注
                        collect = true;
                        iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow2);
                    }
                    //收藏状态
                    new GetFavoriteStatus().execute();
                } else {
                    //未登录
                    iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow2);
                }
                //标题
                tv_liveroom_title.setText(liveRoomInfo.title);
                tv_liveroomhori_title.setText(liveRoomInfo.title);
                //昵称
                tv_liveroom_name.setText(liveRoomInfo.nickname);
                // Saved to the settings store under liveNickname and liveUserID.
                config.saveConfig("liveNickname", liveRoomInfo.nickname);
                config.saveConfig("liveUserID", liveRoomInfo.userId);
                //头像
                Glide.with(me)
                        .load(liveRoomInfo.avatar_thumb)
                        .placeholder(R.drawable.mine_icon_wdl)
                        .bitmapTransform(new CropCircleTransformation(me))
                        .crossFade(1000)
                        .into(iv_liveroom_icon);

                //直播人数
                new GetLiveJoinNum().execute();
                status = s.status;
                // 机位：0单机位，1多机位
                if (s.is_multi_live == 0) {
                    //H机位参数
                    tv_liveroom_h_djw.setText("单机位");
                    //没有多机位按钮
                    iv_liveroom_multi.setVisibility(View.GONE);

                    //初始化
                    Fragment[] tabFrames = new Fragment[2];
                    LiveRoomAFragment liveRoomAFragment = new LiveRoomAFragment();
                    // Single-camera rooms get two pages, chat and introduction, and each fragment
                    // gets "0" as its first argument; the multi-camera branch passes "1".
                    tabFrames[0] = LiveRoomAFragment.newInstance("0", liveId);
                    LiveRoomCFragment liveRoomCSFragment = new LiveRoomCFragment();
                    tabFrames[1] = LiveRoomCFragment.newInstance("0", s.live_intro);

                    String[] titles = {"边看边聊", "简介"};
                    TabLiveRoomPagerAdapter adapter = new TabLiveRoomPagerAdapter(getSupportFragmentManager(), titles, tabFrames);

                    // setupWithViewPager then rebuilds the tabs from the adapter's page titles, so
                    // titles and fragments must match in count and order.
                    for (int i = 0; i < titles.length; i++) {
                        tbl_liveroom_tb.addTab(tbl_liveroom_tb.newTab().setText(titles[i]));
                    }
                    vp_liveroom_pg.setAdapter(adapter);
                    tbl_liveroom_tb.setupWithViewPager(vp_liveroom_pg);

                } else {
                    // Multi-camera rooms get three pages with the camera list at index 1; result
                    // type 多机位 jumps to that index, so the order matters.
                    tv_liveroom_h_djw.setText("多机位");

                    //有多机位按钮
                    iv_liveroom_multi.setVisibility(View.VISIBLE);

                    //初始化
                    Fragment[] tabFrames = new Fragment[3];
                    LiveRoomAFragment liveRoomAFragment = new LiveRoomAFragment();
                    tabFrames[0] = LiveRoomAFragment.newInstance("1", liveId);
                    LiveRoomBFragment liveRoomBFragment = new LiveRoomBFragment();
                    tabFrames[1] = LiveRoomBFragment.newInstance("1", group_id, liveId);

                    LiveRoomCFragment liveRoomCSFragment = new LiveRoomCFragment();
                    tabFrames[2] = LiveRoomCFragment.newInstance("1", s.live_intro);

                    String[] titles = {"边看边聊", "多机位", "简介"};
                    TabLiveRoomPagerAdapter adapter = new TabLiveRoomPagerAdapter(getSupportFragmentManager(), titles, tabFrames);

                    for (int i = 0; i < titles.length; i++) {
                        tbl_liveroom_tb.addTab(tbl_liveroom_tb.newTab().setText(titles[i]));
                    }

                    // A limit of 3 keeps all three pages alive while the user swipes between them.
                    vp_liveroom_pg.setOffscreenPageLimit(3);
                    vp_liveroom_pg.setAdapter(adapter);
                    tbl_liveroom_tb.setupWithViewPager(vp_liveroom_pg);

                }
            }
        }

    }

    /**
     * Refreshes the header for the host named in a camera switch: strings[0] is that host's user
     * id, and the current liveRoomInfo goes to the service as well.
     */
    private class GetFocusStatus extends AsyncTask<String, Void, LiveRoomModle.LiveRoomInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected LiveRoomModle.LiveRoomInfo doInBackground(String... strings) {
            // The local variable shadows the field; only the returned object feeds the views
            // below.
            LiveRoomModle.LiveRoomInfo liveRoomInfo = null;
            liveRoomInfo = WebServices.GetFocusStatus(me, strings[0], LiveRoom.this.liveRoomInfo);
            return liveRoomInfo;
        }

        @Override
        protected void onPostExecute(LiveRoomModle.LiveRoomInfo s) {
            super.onPostExecute(s);
            // Same header update as GetFirstLiveInfo except that the tabs are left alone and the
            // avatar placeholder differs.
            if (s != null) {
                //登录之后调用
                if (isLogin) {
                    //是否关注/未关注
                    if (1 == s.relation) {
                        //已经关注
                        iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow1);
                    } else {
                        //未关注
                        iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow2);
                    }
                    //收藏状态
                    new GetFavoriteStatus().execute();
                } else {
                    //未登录
                    iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow2);
                }
                //标题
                tv_liveroom_title.setText(s.title);
                tv_liveroomhori_title.setText(s.title);
                //昵称
                tv_liveroom_name.setText(s.nickname);
                config.saveConfig("liveNickname", s.nickname);
                config.saveConfig("liveUserID", s.userId);
                //头像
                Glide.with(me)
                        .load(s.avatar_thumb)
                        .placeholder(R.drawable.portrait)
                        .bitmapTransform(new CropCircleTransformation(me))
                        .crossFade(1000)
                        .into(iv_liveroom_icon);

                //直播人数
                new GetLiveJoinNum().execute();
            }
        }

    }

    /**
     * Only "0" counts as not favorited; any other answer, null included, sets collect and shows
     * the favorited icon.
     */
    private class GetFavoriteStatus extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.GetFavoriteStatus(me, group_id, "live");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("0".equals(s)) {
                //未收藏
                collect = false;
                iv_liveroom_collect.setImageResource(R.drawable.liveroom_collect1);
            } else {
                collect = true;
                iv_liveroom_collect.setImageResource(R.drawable.liveroom_collect2);
            }
        }

    }


    /**
     * Puts the server answer straight into the viewer-count text.
     */
    private class GetLiveJoinNum extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.GetLiveJoinNum(me, group_id);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            tv_liveroom_number.setText(s);

        }

    }

    /**
     * 切换直播
     */
    private class ChangLiveReceiver extends BroadcastReceiver {
        /**
         * The broadcast must carry userId and liveId extras, read with toString and no null check.
         * liveId is replaced first so the following GetStreamUrl fetches the new stream, while
         * GetFocusStatus refreshes the header for the new host.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.jalmezo.jianwei.LiveRoomBAdapter")) {
                String userId = intent.getExtras().get("userId").toString();
                liveId = intent.getExtras().get("liveId").toString();
                new GetFocusStatus().execute(userId);
                Logger.e("---------------------------------", "11111111111111111111111111");
                getStreamUrl = new GetStreamUrl();
                getStreamUrl.execute();

            } else if (action.equals("com.jalmezo.jianwei.LiveRoomAFragment")) {

            }
        }
    }

    /**
     * Follows the host in liveRoomInfo; "0" is success and shows the followed icon, any other
     * answer appears as a toast.
     */
    private class FocusUser extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.FocusUser(me, liveRoomInfo.userId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("0".equals(s)) {
                //成功
                iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow1);
            } else {
                Toast.makeText(me, s, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Unfollows the host; started when the follow dialog returns result code 103 with tag affirm.
     */
    private class UnFocusUser extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.UnFocusUser(me, liveRoomInfo.userId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("0".equals(s)) {
                //成功
                iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow2);
            } else {
                Toast.makeText(me, s, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Adds the room to favorites with group_id, type live and liveId; success sets collect and the
     * filled icon.
     */
    private class AddFavorite extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.AddFavorite(me, group_id, "live", liveId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("0".equals(s)) {
                //成功
                collect = true;
                iv_liveroom_collect.setImageResource(R.drawable.liveroom_collect2);
            } else {
                Toast.makeText(me, s, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Removes the favorite; success clears collect and restores the empty icon.
     */
    private class CancelFavorite extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.CancelFavorite(me, group_id, "live");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("0".equals(s)) {
                //成功
                collect = false;
                iv_liveroom_collect.setImageResource(R.drawable.liveroom_collect1);
            } else {
                Toast.makeText(me, s, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Run after result code 10 to show the follow state; here "0" means not followed.
     */
    private class GetFocusStatusNoUserInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.GetFocusStatusNoUserInfo(me, liveRoomInfo.userId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("0".equals(s)) {
                //未关注
                iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow2);
            } else {
                //关注
                iv_liveroom_follow.setImageResource(R.drawable.liveroom_follow1);
            }
        }

    }

    /**
     * Records the visit for this device and group; the answer is only logged.
     */
    private class AddBrowseRecord extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return WebServices.AddBrowseRecord(getApplication(), group_id, deviceId, "live");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("0".equals(s)) {
                Logger.e("AddBrowseRecord", "添加成功");
            } else {
                Logger.e("AddBrowseRecord", s);
            }
        }

    }

    //获取消息
    public class MsgChatReceiver extends BroadcastReceiver {
        /**
         * Routes by the TAG extra: ChatDialog appends a batch, write_data one socket message,
         * app_like_write_data plays likes, and noComment removes a rejected comment.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String TAG = intent.getStringExtra("TAG");
            String message = intent.getStringExtra("message");
            if (TextUtils.equals(TAG, "ChatDialog")) {
                // A batch is appended whole; the adapter is created on the first batch and the
                // list scrolls to the last entry.
                LiveroomChatModle result = JSONUtil.fromJson(message, LiveroomChatModle.class);
                if (!result.data.isEmpty()) {
                    Logger.e("result", result.data.get(0).toString());
                }
                liveroomChats.addAll(result.data);
                //第一次需要设置ADAPTER
                if (myAdapter == null) {
                    myAdapter = new MyAdapter(liveroomChats);
                    alphaListView_h.setAdapter(myAdapter);
                }
                myAdapter.notifyDataSetChanged();
                alphaListView_h.setSelection(myAdapter.getCount() - 1);

            }
            if (TextUtils.equals(TAG, "write_data")) {
                LiveroomChatSocketModle result = JSONUtil.fromJson(message, LiveroomChatSocketModle.class);
                LiveroomChat data = result.data;
                // Socket messages flagged as containing sensitive content are not shown, and the
                // user's own messages (already shown from the local copy) are skipped as well.
                if (data.message.equals("评论内容中有敏感信息")) {

                } else if (data.user_id.equals(config.readConfig("userId", ""))) {

                } else {
                    Logger.e("result", data.toString());
                    liveroomChats.add(data);
                    Logger.e("result", liveroomChats.size() + "");
                    // The adapter is created when this message makes the list size 1, which covers
                    // a socket message arriving before any batch; in every other case an earlier
                    // addition already created it.
                    if (liveroomChats.size() == 1) {
                        myAdapter = new MyAdapter(liveroomChats);
                        alphaListView_h.setAdapter(myAdapter);
                    }
                    myAdapter.notifyDataSetChanged();
                    alphaListView_h.setSelection(myAdapter.getCount() - 1);
                }
            }
            if (TextUtils.equals(TAG, "app_like_write_data")) {
                // Plays at most m_frequency of the reported likes: like_num 30 with m_frequency 10
                // sends 10 messages of what 2, each adding one image through handler.
                LiveRoomLikeModle result = JSONUtil.fromJson(message, LiveRoomLikeModle.class);
                LiveRoomLikeModle.LiveRoomLike data = result.data;
                //只显示达到上限的次数
                for (int i = 0; i < Math.min(data.like_num, data.m_frequency); i++) {
                    Logger.e("data.like_num", data.like_num + "-----" + data.m_frequency);
                    Message message1 = new Message();
                    message1.what = 2;
                    //发送消息
                    handler.sendMessage(message1);
                }
            }
            if (TextUtils.equals(TAG, "noComment")) {
                NoPassCommentModle noPassCommentModle = JSONUtil.fromJson(message, NoPassCommentModle.class);
                // A non-empty list implies myAdapter exists, since every path that adds to the
                // list also creates the adapter when it is missing.
                if (!liveroomChats.isEmpty()){
                    for (int i = 0; i < liveroomChats.size(); i++) {
                        LiveroomChat c = liveroomChats.get(i);
                        // A rejected comment is matched by its id when the chat has one. Otherwise
                        // it is matched by content when the rejected comment's user is the current
                        // user. Only the first match is removed.
                        if (!TextUtils.isEmpty(c.id) && c.id != null){
                            // The loop returns right after removing, so the indexes shifted by the
                            // removal are never visited.
                            if (c.id.equals(noPassCommentModle.data.comment_id)){
                                liveroomChats.remove(i);
                                myAdapter.notifyDataSetChanged();
                                return;
                            }
                        }else {
                            if (noPassCommentModle.data.comment_content.equals(c.content) && noPassCommentModle.data.comment_user_id.equals(config.readConfig("userId", ""))){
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

    /**
     * Any player error resets the player; it plays again only after a new source is prepared, by
     * GetStreamUrl or myHandler message 2.
     */
    private class VideoErrorListener implements IPlayer.OnErrorListener {
        @Override
        public void onError(ErrorInfo errorInfo) {
            if (mAliplayer == null) {
                return;
            }
            mAliplayer.reset();
        }
    }


    /**
     * Ends a user seek: the time label updates again and the loading view goes away.
     */
    private class VideoSeekCompletelistener implements IPlayer.OnSeekCompleteListener {
        @Override
        public void onSeekComplete() {
            Logger.e(TAG, "onSeekComplete !");
            issekbar = true;
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * End of a recording: time label and seek bar go to zero, every pending myHandler message is
     * dropped, ticks and cover hide included, then message 5 pauses. It formats time with
     * instance, which creatlive sets, and isPausePlayer false makes the next play tap start.
     */
    private class VideoCompletedListener implements IPlayer.OnCompletionListener {
        @Override
        public void onCompletion() {
            Logger.e(TAG, "Play Completed !");
            tv_liveroom_ntime.setText(instance.stringForTime(0));
            skb_liveroom.setProgress(0);
            myHandler.removeCallbacksAndMessages(null);
            Message message = new Message();
            message.what = 5;
            myHandler.sendMessage(message);
            isPausePlayer = false;
            iv_liveroom_play.setImageResource(R.drawable.liveroom_pause);
            Toast.makeText(me, "回播完毕。", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Wider than tall counts as landscape; the result is only stored in orientation.
     */
    private class VideoSizeChangeListener implements IPlayer.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Logger.e(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
            if (width > height) {
                orientation = "横屏";
            } else {
                orientation = "竖屏";
            }
        }
    }

    private class VideoInfoListener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
            }
        }
    }


    /**
     * Shows the bottom bar, starts the seek bar for recordings, hides loading, and queues message
     * 6 to hide the black cover two seconds later.
     */
    private class VideoPreparedListener implements IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            Logger.e("VideoPreparedListener---", "VideoPreparedListener");
            rl_live_room_bottom.setVisibility(View.VISIBLE);
            if (playback) {
                changeSeekbar();
            }
            mLoadingView.setVisibility(View.GONE);
            myHandler.sendEmptyMessageDelayed(6, 2 * 1000);
            isbtnVisibility = true;
        }
    }

    /**
     * Tracks the playback position; myHandler message 4 reads mCurrentPlayPosition each second to
     * move the seek bar.
     */
    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {

        @Override
        public void onInfo(InfoBean infoBean) {
            if (infoBean.getCode() == InfoCode.AutoPlayStart) {
            } else if (infoBean.getCode() == InfoCode.BufferedPosition) {

            } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                //infoBean.getExtraValue()返回的就是当前播放的进度(long)
                mCurrentPlayPosition = (int) infoBean.getExtraValue();
            }
        }
    }


    /**
     * Cancels the requests, stops CountTimeThread, clears all three handlers so no queued message
     * or runnable runs after the player is released, then releases it and sets it to null.
     * getFirstLiveInfo is always set in onCreate, so it needs no null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getFirstLiveInfo.cancel(true);
        if (getStreamUrl != null) {
            getStreamUrl.cancel(true);
        }
        //停止计时线程
        isColose = false;
        mHandler.removeCallbacksAndMessages(null);
        myHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (mAliplayer != null) {
            mAliplayer.reset();
            mAliplayer.release();
            mAliplayer = null;
        }
        unbindService(conn);
        unregisterReceiver(changLiveReceiver);
        unregisterReceiver(msgReceiver);
        mScreenListener.unregisterListener();
    }

    /**
     * Every screen here is started with request code 100, so the result code decides: 10 refreshes
     * login, favorite and follow state, 101 answers the liveroom dialog from myHandler message 1,
     * 102 carries state back with a follow-up type, and 103 answers the follow dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            isLogin = config.readConfig("isLogin", false);
            new GetFavoriteStatus().execute();
            new GetFocusStatusNoUserInfo().execute();
        } else {
            switch (resultCode) {
                //处理返回提示dialog对话框的返回值
                case 101:
                    // The result must carry a tag extra. affirm prepares the stream again after
                    // five seconds through message 2, seeking to the saved position; any other tag
                    // hides the bottom bar and, half a second later, message 3 hides loading and
                    // pauses.
                    if (data.getExtras().getString("tag").equals("affirm")) {
                        myHandler.sendMessageDelayed(myHandler.obtainMessage(2), 5 * 1000);
                    } else {
                        rl_live_room_bottom.setVisibility(View.GONE);
                        isbtnVisibility = false;
                        myHandler.sendMessageDelayed(myHandler.obtainMessage(3), 500);
                    }
                    break;
                //分享、多机位切换等返回
                case 102:
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            resumeLive();
                        }
                    }, 1000);

                    // The result must carry extras; a missing collect or isVideo boolean reads as
                    // false, giving the empty favorite icon and sound on.
                    String type = data.getExtras().getString("type");
                    // Marks the player as playing with the play icon, so the next tap on play
                    // pauses.
                    isPausePlayer = true;
                    iv_liveroom_play.setImageResource(R.drawable.liveroom_play);
                    Boolean isCollect = data.getExtras().getBoolean("collect");
                    Logger.e("collect", isCollect + "");
                    if (isCollect) {
                        iv_liveroom_collect.setImageResource(R.drawable.liveroom_collect2);
                    } else {
                        iv_liveroom_collect.setImageResource(R.drawable.liveroom_collect1);
                    }
                    Boolean aBoolean = data.getExtras().getBoolean("isVideo");
                    isVideo = aBoolean;
                    if (isVideo) {
                        mAliplayer.setMute(true);
                        iv_liveroom_video.setImageResource(
                                R.drawable.live_video_close);
                    } else {
                        mAliplayer.setMute(false);
                        iv_liveroom_video.setImageResource(
                                R.drawable.live_video_open);
                    }
                    // Recordings restart the one-second progress ticks two seconds later.
                    if (playback) {
                        myHandler.sendEmptyMessageDelayed(4, 2 * 1000);
                    }
                    //跳转到相关页面。
                    if ("登录".equals(type)) {
                        // Type 登录 opens login, 分享 the portrait share popup, and 多机位 index 1, which
                        // is the camera page only in multi-camera rooms; with two tabs index 1 is
                        // the introduction.
                        startActivityForResult(in, 100);
                    } else if ("分享".equals(type)) {
                        //分享
                        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    } else if ("多机位".equals(type)) {
                        vp_liveroom_pg.setCurrentItem(1);
                    }
                    break;
                //点击关注后的返回
                case 103:
                    // Only affirm unfollows; other answers leave the follow state alone.
                    if (data.getExtras().getString("tag").equals("affirm")) {
                        //取消关注
                        new UnFocusUser().execute();
                    }
                    break;

            }
        }
    }

    /**
     * Shows or hides the overlay controls. Showing keeps the bottom bar hidden until a stream is
     * prepared; hiding removes everything, the landscape bottom bar included.
     */
    private void viewVisibility(Boolean visibility) {
        if (visibility) {
            if (isbtnVisibility) {
                rl_live_room_bottom.setVisibility(View.VISIBLE);
            } else {
                rl_live_room_bottom.setVisibility(View.GONE);
            }
            rl_live_room_top.setVisibility(View.VISIBLE);
            iv_liveroom_back.setVisibility(View.VISIBLE);
            iv_liveroom_share.setVisibility(View.VISIBLE);
            iv_liveroom_play.setVisibility(View.VISIBLE);
            iv_liveroom_collect.setVisibility(View.VISIBLE);
            rl_live_buttem_h.setVisibility(View.VISIBLE);
        } else {
            rl_live_room_top.setVisibility(View.GONE);
            rl_live_room_bottom.setVisibility(View.GONE);
            iv_liveroom_back.setVisibility(View.GONE);
            iv_liveroom_share.setVisibility(View.GONE);
            iv_liveroom_play.setVisibility(View.GONE);
            iv_liveroom_collect.setVisibility(View.GONE);
            rl_live_buttem_h.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity restarts the five-second idle count.
        countTimeThread.reset();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The back icon's visibility stands for the whole overlay: if it is hidden,
            // ACTION_DOWN brings the controls back and consumes the event.
            if (!(iv_liveroom_back.getVisibility() == View.VISIBLE)) {
                viewVisibility(true);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    //5秒无操作后隐藏控制栏
    private void startCountTimeThread() {
        // CountTimeThread posts MSG_HIDE once this many seconds pass without a reset.
        countTimeThread = new CountTimeThread(5);
        countTimeThread.start();
    }

    public void bindChatService() {
        // BIND_AUTO_CREATE creates the chat service if it is not already running.
        bindService(new Intent(me, MsgService.class), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Message code shared by CountTimeThread and MyHandler.
     */
    private final int MSG_HIDE = 1;
    /**
     * Created during field initialization on the main thread, so the background CountTimeThread
     * can post to it and the hiding runs on the UI thread.
     */
    MyHandler mHandler = new MyHandler(me);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back: as the task's only activity it opens the main screen first; in landscape
        // (getScreenOrientation 0) it returns to portrait (1) and restores the portrait layout;
        // otherwise it closes. Reverse landscape reports 8, so it closes directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTaskRoot()) {
                startActivity(new Intent(me, MianActivity.class));
                finish();
            } else if (getScreenOrientation() == 0) {
                setRequestedOrientation(1);
                ll_liveroom_residue.setVisibility(View.VISIBLE);
                rl_liveroom_h.setVisibility(View.GONE);
                tv_liveroomhori_title.setVisibility(View.GONE);
                iv_liveroom_full.setVisibility(View.VISIBLE);
                rl_liveroom_h_djw.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //得到是否已经登录
        isLogin = config.readConfig("isLogin", false);
        Logger.e("isApplicationBroughtToBackground(me)---------", Utils.isApplicationBroughtToBackground(me) + "");
        // Pauses a logged-out viewer when a player exists, and pauses anyone when the whole app
        // goes to the background; isPausePlayer false lets the play button resume.
        if ((mAliplayer != null && !isLogin) || Utils.isApplicationBroughtToBackground(me)) {
            mAliplayer.pause();
            isPausePlayer = false;
            iv_liveroom_play.setImageResource(R.drawable.liveroom_pause);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back in landscape hides the status bar again.
        if (getScreenOrientation() == 0) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);
        // Portrait uses a fixed 214 dp box, 642 px at density 3; landscape lets the box fill the
        // screen.
        portrait = _newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (portrait) {
            //设置视窗高度
            ViewGroup.LayoutParams layoutParams = rl_playerOne.getLayoutParams();
            layoutParams.height = dip2px(this, 214);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_playerOne.setLayoutParams(layoutParams);
        } else {
            //设置视窗宽高
            ViewGroup.LayoutParams layoutParams = rl_playerOne.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_playerOne.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取当前屏幕方向
     */
    private int getScreenOrientation() {
        // Returns an ActivityInfo orientation constant from rotation and screen size. A
        // portrait-natural phone turned 90 degrees has width greater than height, so the first
        // branch gives SCREEN_ORIENTATION_LANDSCAPE (0), the value callers test for.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Square screens land here too, so at rotation 0 they report landscape.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 rounds to the nearest pixel: 214 dp at density 2.75 is 588.5, giving 589.
        return (int) (dpValue * scale + 0.5f);

    }


    /*hide and show the status*/
    private void fullscreen(boolean enable) {
        // Sets or clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so the status bar and
        // the window layout change as a pair.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Recording length in milliseconds, cast from getDuration; it is the seek bar maximum and the
     * point where progress ticks stop.
     */
    int duration;

    /**
     * Called from onPrepared only for recordings, because the duration is known only after
     * preparing; it resets the labels and schedules the first tick a second later.
     */
    private void changeSeekbar() {
        duration = (int) mAliplayer.getDuration();
        tv_liveroom_ntime.setText("00:00");
        tv_liveroom_time.setText(instance.stringForTime(duration));
        Logger.e("duration", duration + "");
        skb_liveroom.setMax(duration);
        //一秒后刷新进度
        myHandler.sendEmptyMessageDelayed(4, 1 * 1000);
    }

    /**
     * Main-thread handler: 1 saves progress and opens the liveroom dialog, 2 prepares url again
     * and seeks, 3 hides loading and pauses, 4 is the once-a-second progress tick, 5 pauses, 6
     * hides the cover.
     */
    protected Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Without a network only a toast appears and no dialog opens.
                if (Utils.isNetworkAvailable(me)) {
                    if (playback) {
                        //存储进度
                        currentPosition = skb_liveroom.getProgress();
                    }
                    Intent in = new Intent(me, ActivityDialog.class);
                    in.putExtra("tag", "liveroom");
                    startActivityForResult(in, 100);
                } else {
                    Toast.makeText(me, "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 2) {
                UrlSource urlsource = new UrlSource();
                urlsource.setUri(url);
                mAliplayer.setAutoPlay(true);
                mAliplayer.setDataSource(urlsource);
                mAliplayer.prepare();
                // Seeking right after prepare resumes a recording where the seek bar stood when
                // message 1 saved it.
                mAliplayer.seekTo(currentPosition);
            } else if (msg.what == 3) {
                //关闭loadview  pause
                mLoadingView.setVisibility(View.GONE);
                mAliplayer.pause();
            }else if (msg.what == 4) {
                // The latest position reported by VideoPlayerInfoListener.
                int p = mCurrentPlayPosition;
                if (issekbar) {
                    tv_liveroom_ntime.setText(instance.stringForTime(p));
                }
                skb_liveroom.setProgress(p);
                // 如果当前正在播放视频，更新UI
                if (mAliplayer != null && p < duration) {
                    myHandler.sendEmptyMessageDelayed(4, 1 * 1000);
                }
            }else if (msg.what == 5) {
                mAliplayer.pause();
            } else if (msg.what == 6) {
                mCoverView.setVisibility(View.GONE);
            }

        }
    };


    /**
     * Idle timer for the overlay controls: it checks once a second and, once more than
     * maxVisibleTime has passed since the last reset, posts MSG_HIDE to mHandler and restarts its
     * window. With 5 seconds the hide comes on the first check after 5000 ms, roughly 5 to 6
     * seconds after the last touch.
     */
    private class CountTimeThread extends Thread {
        /**
         * 开始时间
         */
        private long startVisibleTime;
        /**
         * 最长显示时间
         */
        private final long maxVisibleTime;

        public CountTimeThread(int seconds) {
            // int seconds times 1000, so 5 gives 5000 ms. As a daemon the thread does not hold the
            // process open; it still ends when isColose goes false.
            maxVisibleTime = seconds * 1000;
            setDaemon(true);
        }

        /**
         * 每次重置，重新计时
         */
        private synchronized void reset() {
            startVisibleTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            startVisibleTime = System.currentTimeMillis();
            while (isColose) {
                if ((startVisibleTime + maxVisibleTime) < System.currentTimeMillis()) {
                    Logger.e("startVisibleTime", "startVisibleTime"+"MSG_HIDE");
                    startVisibleTime = System.currentTimeMillis();
                    android.os.Message message = new android.os.Message();
                    message.what = MSG_HIDE;
                    mHandler.sendMessage(message);
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Handles only MSG_HIDE by hiding the controls; the activity passed to the constructor is not
     * stored, and the enclosing instance is used instead.
     */
    class MyHandler extends Handler{

        public MyHandler(LiveRoom activity){

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE) {
                Logger.e("MSG_HIDE","MSG_HIDE");
                viewVisibility(false);
            }
        }
    }

    /**
     * Serves the fragments built by GetFirstLiveInfo; the page count comes from titles, so titles
     * and tabFrames must have the same length for getItem to stay in range.
     */
    public class TabLiveRoomPagerAdapter extends FragmentPagerAdapter {

        public Fragment[] tabFrames;
        public String[] titles;

        public TabLiveRoomPagerAdapter(FragmentManager fm, String[] titles, Fragment[] tabFrames) {
            super(fm);
            this.titles = titles;
            this.tabFrames = tabFrames;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFrames[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Builds a new player and registers its listeners; it also sets instance, which
     * VideoCompletedListener and changeSeekbar use to format times, so it must run before any
     * playback.
     */
    private void creatlive() {
        //创建所需工具
        instance = Utils.getInstance();
        mAliplayer = AliPlayerFactory.createAliPlayer(getApplicationContext());

        // 设置显示模式
        mAliplayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        mAliplayer.setOnPreparedListener(new VideoPreparedListener());

        mAliplayer.setOnInfoListener(new VideoPlayerInfoListener());
        mAliplayer.setOnSeekCompleteListener(new VideoSeekCompletelistener());
        //监听回调
        mAliplayer.setOnErrorListener(new VideoErrorListener());
        // 视频大小变化
        mAliplayer.setOnVideoSizeChangedListener(new VideoSizeChangeListener());
        //设置视频播放completed消息（只准许设置一个）
        mAliplayer.setOnCompletionListener(new VideoCompletedListener());
    }

    /**
     * True while playing with the play icon shown; pause() uses it to choose between pausing and
     * starting, and the screen-off, onPause, completion and result-102 paths set it to match.
     */
    private boolean isPausePlayer = true;

    /**
     * Play button toggle; starting again also restarts the progress ticks a second later.
     */
    private void pause() {
        if (mAliplayer != null) {
            if (isPausePlayer) {
                mAliplayer.pause();
                isPausePlayer = false;
                iv_liveroom_play.setImageResource(R.drawable.liveroom_pause);
            } else {
                mAliplayer.start();
                isPausePlayer = true;
                iv_liveroom_play.setImageResource(R.drawable.liveroom_play);
                if (mAliplayer != null) {
                    myHandler.sendEmptyMessageDelayed(4, 1 * 1000);
                }
            }

        }
    }

    private boolean mIsActivityPaused = true;
    /**
     * 视频渲染
     */
    private IRenderView.IRenderCallback mRenderCallback = new IRenderView.IRenderCallback() {
        // Each new surface is given to the player and starts a fresh GetStreamUrl, so recreating
        // the surface also resets the player and loads the stream again.
        @Override
        public void onSurfaceCreate(Surface surface) {
            Logger.e(TAG, "AlivcPlayer onSurfaceCreated.");
            if (mAliplayer != null) {
                mAliplayer.setSurface(surface);
                getStreamUrl = new GetStreamUrl();
                getStreamUrl.execute();
            }
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            if (mAliplayer != null) {
                // Lets the player adapt to the new surface size.
                mAliplayer.surfaceChanged();
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            if (mAliplayer != null) {
                // Detaches the destroyed surface so the player stops drawing into it.
                mAliplayer.setSurface(null);
            }
        }
    };

    /**
     * 横屏聊天列表
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The same list object as liveroomChats, so the receiver's changes show here.
         */
        List<LiveroomChat> liveroomChatsss = null;

        public MyAdapter(List<LiveroomChat> liveroomChatsss) {
            this.liveroomChatsss = liveroomChatsss;
        }

        @Override
        public int getCount() {
            return liveroomChatsss.size();
        }

        @Override
        public Object getItem(int position) {
            return liveroomChatsss.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder from the tag. The name is username, or nickname
         * when username is empty; messages whose user_id equals the host's userId get one name
         * colour and all others another, and before the details load every message gets the
         * non-host colour.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(me, R.layout.view_live_h_chat, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Logger.e("position", position + "");
            LiveroomChat liveroomChat = liveroomChatsss.get(position);
            Logger.e("positionposition", liveroomChat.toString());
            holder.tv_live_h_chat_content.setText(liveroomChat.content);
            if (liveRoomInfo == null || !TextUtils.equals(liveroomChat.user_id, liveRoomInfo.userId)) {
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

        private class ViewHolder {
            TextView tv_live_h_chat_name;
            TextView tv_live_h_chat_content;

            public ViewHolder(View convertView) {
                tv_live_h_chat_name = (TextView) convertView.findViewById(R.id.tv_live_h_chat_name);
                tv_live_h_chat_content = (TextView) convertView.findViewById(R.id.tv_live_h_chat_content);
                // Stored as the tag so getView can find the holder on a recycled row.
                convertView.setTag(this);
            }
        }
    }

    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    /**
     * Main-thread handler: 1 starts the chat socket once the service is bound, 2 adds one like
     * image, 3 forces landscape; it also runs the like-broadcast runnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    msgService.startSocket("LiveRoom");
                    break;
                case 2:
                    meippailayout_h.addImageView();
                    break;
                case 3:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        }
    };

    private void resumeLive() {
    }

    /**
     * True while the landscape chat list, chat entry, like and award buttons are shown; the
     * rl_live_horizontal_ss click flips it.
     */
    private boolean islaotian = true;

    /**
     * Click handling after fast repeats are filtered, working through the room argument. Actions
     * that need an account send logged-out users to login with request code 100.
     */
    private static final void onClickBody(LiveRoom room, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.iv_liveroom_dianzan_h:
                //点赞，5秒后广播点赞数量
                if (room.isLogin) {
                    // Each like counts and animates at once; the first like of a round schedules
                    // the runnable five seconds later, which broadcasts the total and resets it.
                    // Three taps within those five seconds send one broadcast of 3.
                    room.likenum++;
                    room.meippailayout_h.addImageView();
                    Logger.e("likenum", room.likenum+"");
                    if (room.likenum == 1){
                        room.handler.postDelayed(room.runnable, 5 * 1000);
                    }
                } else {
                    room.startActivityForResult(room.in, 100);
                }
                break;
            case R.id.iv_liveroom_dashang_h:
                if (room.isLogin) {
                    Intent intent = new Intent(room.me, AwardDialogHorizontal.class);
                    intent.putExtra("liveId", room.liveId);
                    room.startActivity(intent);
                } else {
                    room.startActivityForResult(room.in, 100);
                }
                break;
            case R.id.ll_live_horizontal_lt:
                if (room.isLogin) {
                    Intent intent = new Intent(room.me, ChatHorizontalDialog.class);
                    intent.putExtra("liveId", room.liveId);
                    room.startActivity(intent);
                } else {
                    room.startActivityForResult(room.in, 100);
                }
                break;
            case R.id.rl_live_horizontal_ss:
                //切换图片
                if (room.islaotian) {
                    // Flips the landscape chat panel between hidden and shown, keeping islaotian
                    // in step with the icon.
                    room.iv_live_horizontal_ss.setImageResource(R.drawable.comment_icon_ss_h);
                    room.alphaListView_h.setVisibility(View.GONE);
                    room.ll_live_horizontal_lt.setVisibility(View.GONE);
                    room.iv_liveroom_dianzan_h.setVisibility(View.GONE);
                    room.iv_liveroom_dashang_h.setVisibility(View.GONE);
                    room.islaotian = false;
                } else {
                    room.iv_live_horizontal_ss.setImageResource(R.drawable.comment_icon_h);
                    room.alphaListView_h.setVisibility(View.VISIBLE);
                    room.ll_live_horizontal_lt.setVisibility(View.VISIBLE);
                    room.iv_liveroom_dianzan_h.setVisibility(View.VISIBLE);
                    room.iv_liveroom_dashang_h.setVisibility(View.VISIBLE);
                    room.islaotian = true;
                }
                break;
            case R.id.rl_liveroom_back:
                // Same behaviour as the hardware back key in onKeyDown.
                if (room.isTaskRoot()) {
                    //左上角返回
                    room.startActivity(new Intent(room.me, MianActivity.class));
                    room.finish();
                } else if (room.getScreenOrientation() == 0) {
                    room.setRequestedOrientation(1);
                    room.ll_liveroom_residue.setVisibility(View.VISIBLE);
                    room.rl_liveroom_h.setVisibility(View.GONE);
                    room.tv_liveroomhori_title.setVisibility(View.GONE);
                    room.iv_liveroom_full.setVisibility(View.VISIBLE);
                    room.rl_liveroom_h_djw.setVisibility(View.GONE);
                    room.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else {
                    room.finish();
                }
                break;
            case R.id.rl_liveroom_collect:
                //收藏
                if (room.isLogin) {
                    // The favorite state is read from the icon's drawable rather than from
                    // collect: the empty icon liveroom_collect1 means not yet favorited.
                    if (room.iv_liveroom_collect.getDrawable().getCurrent().getConstantState().equals(
                            ContextCompat.getDrawable(room.me,R.drawable.liveroom_collect1).getConstantState())) {
                        //未收藏,点就收藏
                        room.new AddFavorite().execute();
                    } else {
                        //已收藏
                        room.new CancelFavorite().execute();
                    }
                } else {
                    room.isPlay = true;
                    room.startActivityForResult(room.in, 100);
                }
                break;
            case R.id.rl_liveroom_share:
                //分享
                if (room.getScreenOrientation() == 0) {
                    // Landscape hands five comma-joined fields, title, share url, intro, picture
                    // url and the second share url, to a separate share activity; portrait shows
                    // the popup. Both need liveRoomInfo loaded.
                    Intent intent = new Intent(room.me, LiveHorizontalShareActivity.class);
                    intent.putExtra("liveShare", room.liveRoomInfo.title + "," + room.liveRoomInfo.share_live_url + "," + room.liveRoomInfo.live_intro + "," + room.liveRoomInfo.group_pic_url + "," + room.liveRoomInfo.share_zswh_live_url);
                    room.startActivityForResult(intent, 100);
                } else {
                    room.pop.showAtLocation(room.parentView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.rl_liveroom_play:
                //暂停/播放
                room.pause();
                break;
            case R.id.iv_liveroom_follow:
                //关注
                if (room.isLogin) {
                    Logger.e("-------------------getConstantState", room.iv_liveroom_follow.getDrawable().getCurrent().getConstantState().equals(
                            room.getResources().getDrawable(R.drawable.liveroom_follow2).getConstantState()
                    )+"");
                    // The unfollowed icon liveroom_follow2 means follow now; otherwise a
                    // confirmation dialog with tag follow opens, and its result code 103 with
                    // affirm unfollows.
                    if (room.iv_liveroom_follow.getDrawable().getCurrent().getConstantState().equals(
                            ContextCompat.getDrawable(room.me, R.drawable.liveroom_follow2).getConstantState()
                    )) {
                            room.new FocusUser().execute();
                    } else {
                        Intent intent = new Intent(room.me, ActivityDialog.class);
                        intent.putExtra("tag", "follow");
                        room.startActivityForResult(intent, 100);
                    }
                } else {
                    room.isPlay = true;
                    room.startActivityForResult(room.in, 100);
                }
                break;
            case R.id.iv_liveroom_video:
                // Mute toggle driven by the icon: the open icon mutes and swaps to close, and
                // isVideo records the muted state.
                if (room.iv_liveroom_video.getDrawable().getCurrent().getConstantState().equals(
                        ContextCompat.getDrawable(room.me, R.drawable.live_video_open).getConstantState()
                )) {
                    room.mAliplayer.setMute(true);
                    room.iv_liveroom_video.setImageResource(
                            R.drawable.live_video_close);
                    room.isVideo = true;
                } else {
                    room.mAliplayer.setMute(false);
                    room.iv_liveroom_video.setImageResource(
                            R.drawable.live_video_open);
                    room.isVideo = false;

                }
                break;
            case R.id.rl_liveroom_hori_djw:
                //横竖屏切换
                if (room.getScreenOrientation() == 0) {
                    // From landscape, the return to portrait happens only in multi-camera rooms;
                    // from portrait it always goes to landscape, swaps the layouts and hides the
                    // status bar.
                    if (room.liveRoomInfo.is_multi_live != 0) {
                        room.setRequestedOrientation(1);
                        room.ll_liveroom_residue.setVisibility(View.VISIBLE);
                        room.rl_liveroom_h.setVisibility(View.GONE);
                        room.tv_liveroomhori_title.setVisibility(View.GONE);
                        room.iv_liveroom_full.setVisibility(View.VISIBLE);
                        room.rl_liveroom_h_djw.setVisibility(View.GONE);
                        room.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                } else {
                    room.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    room.ll_liveroom_residue.setVisibility(View.GONE);
                    room.rl_liveroom_h.setVisibility(View.VISIBLE);
                    room.tv_liveroomhori_title.setVisibility(View.VISIBLE);
                    room.iv_liveroom_full.setVisibility(View.GONE);
                    room.rl_liveroom_h_djw.setVisibility(View.VISIBLE);
                    //全屏，隐藏顶部
                    room.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                break;
        }
    }

    /**
     * Last playback position in milliseconds from VideoPlayerInfoListener.
     */
    private int mCurrentPlayPosition;

    /**
     * Likes tapped since the last broadcast; runnable sets it back to 0.
     */
    private int likenum;

    //广播
    private Intent intentRECEIVER = new Intent("com.jalmezo.jianwei.LiveRoomRECEIVER");
    /**
     * Sends the like count under TAG like_write_data_h on the shared intent, whose extras are
     * overwritten each run, then zeroes likenum. removeCallbacks drops the 150 ms repost made just
     * before it, so nothing stays queued and the next first like schedules it again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            intentRECEIVER.putExtra("TAG", "like_write_data_h");
            intentRECEIVER.putExtra("message", likenum+"");
            sendBroadcast(intentRECEIVER);

            likenum = 0;

            handler.postDelayed(this, 150);
            handler.removeCallbacks(runnable);

        }
    };
}
