/*
 * Prepares and runs a live camera push. On creation it fixes the screen orientation from the
 * "screenorientation" extra and fetches push-stream data for liveID in the background. It counts
 * and fetches any watermark images that are not cached. Only when every image is accounted for
 * does myHandler build the AlivcLivePusher, configure it for portrait or landscape, attach
 * listeners and start the preview. The wait fragment is shown first; livePush swaps in the start
 * fragment, starts pushing to URL and reports the start to the server. Pusher and network events
 * are relayed as broadcasts on receiverIntent, and the lifecycle callbacks pause, resume and
 * destroy the pusher.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.modle.PushStreamModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.DownImageService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ImageDownLoadCallBack;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements LiveWaitStartPushInterface. Its methods act on mAlivcLivePusher, which stays null
 * until myHandler has handled message 1, so they rely on setup having finished.
 */
public class LiveWaitActivity2 extends AppCompatActivity implements LiveWaitStartPushInterface {

    /**
     * Self reference for inner classes and callbacks; it is also the lock that guards the
     * watermark image counters.
     */
    private LiveWaitActivity2 me;
    private FragmentManager manager;
    public String titles;
    public String liveID;
    public String name;
    /**
     * Hold the last id passed to sWAPCamera, flashlight and beauty; each is 0 until that method
     * runs.
     */
    public int sawp = 0, light = 0, beau = 0;

    private LiveWaitFragment liveWaitFragment;
    private LiveStartFragment LiveStartFragment;
    /**
     * Set by myHandler to 0 for the "Vertical" layout and 1 for any other value.
     */
    public int orientation;
    private Utils utils;
    /**
     * Null until GetPushStreamUrl succeeds, and replaced when onPushURLAuthenticationOverdue gets
     * a fresh value. livePush refuses to push while it is null or empty.
     */
    private String URL;
    /**
     * Starts as an empty model and is overwritten in GetPushStreamUrl.doInBackground, where it
     * becomes null if the fetch returns null.
     */
    private PushStreamModle pushStreamModle;
    private FrameLayout fm_pager;
    /**
     * Created by the custom filter's create callback and cleared by its destroy callback; the
     * other filter callbacks skip work while it is null.
     */
    private TaoBeautyFilter taoBeautyFilter;
    private AppConfig config;
    private DialogUtil loadingDialog;

    private SurfaceView preview_view;

    float previewRate = -1f;
    /**
     * Tracks the preview surface: UNINITED, then CREATED on first creation, CHANGED on any resize,
     * DESTROYED, and RECREATED when a destroyed surface comes back.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    /**
     * Null until message 1 is handled. In landscape mode the instance is replaced inside
     * defaultPushConfig2, so references to it must not be cached across setup.
     */
    public AlivcLivePusher mAlivcLivePusher = null;

    private AlivcLivePushConfig mAlivcLivePushConfig;
    /**
     * One Intent reused for every status broadcast; each sender overwrites the "TAG" and "message"
     * extras just before sending, so a broadcast carries only the latest pair.
     */
    private Intent receiverIntent = new Intent("com.example.communication.RECEIVER");//Intent对象（消息接收者）进入广播接收者
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;

    private String screenorientation;
    private Surface mPreviewSurface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        utils = Utils.getInstance();

        pushStreamModle = new PushStreamModle();
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        // Registers this activity with the application-wide activity list.
        MiniApplication.getInstance().addActivity(this);
        manager = getSupportFragmentManager();
        config = AppConfig.getInstance();
        // Display name read from stored config; it is an empty string when "fullName" was never
        // saved.
        String fn = config.readConfig("fullName", "");
        name = fn;


        Intent intent = getIntent();
        setLiveID(intent.getStringExtra("liveID"));
        setTitles(intent.getStringExtra("title"));
        screenorientation = intent.getStringExtra("screenorientation");


        // Only the exact value "Vertical" gives portrait; any other value, including a missing
        // extra (null), gives landscape. The same test later picks the matching push config.
        if ("Vertical".equals(screenorientation)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        // The layout is inflated after the orientation request so that views are built for the
        // chosen orientation.
        setContentView(R.layout.activity_livewait2);
        liveWaitFragment = new LiveWaitFragment();
        LiveStartFragment = new LiveStartFragment();

        preview_view = findViewById(R.id.preview_view);
        // The callback is attached before any pusher exists, so surfaceCreated may run while
        // mAlivcLivePusher is still null.
        preview_view.getHolder().addCallback(mCallback);


        // Starts the setup chain: URL fetch, then watermark downloads, then message 1, which
        // creates and starts the pusher.
        new GetPushStreamUrl().execute();
    }

    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mPreviewSurface = holder.getSurface();
            // On first creation the preview is started here only if the pusher already exists;
            // otherwise myHandler starts it once setup finishes.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mAlivcLivePusher != null) {
                    try {
                        mAlivcLivePusher.startPreviewAysnc(preview_view);

                    } catch (IllegalArgumentException e) {
                        e.toString();
                    } catch (IllegalStateException e) {
                        e.toString();
                    }

                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;

        }
    };

    /**
     * Portrait configuration: back camera, 720P at 20 fps, custom bitrate, beauty off, plus any
     * cached watermarks. The caller must already have built mAlivcLivePushConfig and
     * mAlivcLivePusher, and pushStreamModle must be non-null. Watermarks are added to the config
     * before init, because init is what passes the config to the pusher.
     */
    private void defaultPushConfig1() {
        mAlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
        /***
         设置预览模式,ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL 为优先全屏显示
         ***/
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        //设置摄像头采集方向,后置摄像头
        mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);

        /***
         设置分辨率
         ***/
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);

        /***
         设置是否启用自动分辨率
         ***/
        mAlivcLivePushConfig.setEnableAutoResolution(false);
        //设置采集帧率
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        mAlivcLivePushConfig.setEnableBitrateControl(true);

        /***
         设置预览方向
         ***/
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);


        /***
         设置音频的编码模式,对应AAC编码常见的几种Profile
         ***/
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        /***
         开启码率控制
         ***/
        mAlivcLivePushConfig.setEnableBitrateControl(true);

        /***
         关闭自动分辨率
         ***/
        mAlivcLivePushConfig.setEnableAutoResolution(false);
        //使用自定义码率
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);

        // Custom quality mode uses these three values: the stream starts at 900, may drop to 400
        // and aims for 1200.
        mAlivcLivePushConfig.setTargetVideoBitrate(1200);
        mAlivcLivePushConfig.setMinVideoBitrate(400);
        mAlivcLivePushConfig.setInitialVideoBitrate(900);

        mAlivcLivePushConfig.setBeautyOn(false);
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Normal);

        // A watermark is added only when its image file is in the cache; an empty URL counts as
        // not present. Top corners use offsets 24 and 15, bottom corners 37 and 27.
        if (isFileExists(pushStreamModle.waterMarker.leftTop)) {
            float easingX = 24f;
            float easingY = 15f;
            setTLWaterMark(filePath(pushStreamModle.waterMarker.leftTop), easingX, easingY);
        }

        if (isFileExists(pushStreamModle.waterMarker.rightTop)) {
            float easingX = 24f;
            float easingY = 15f;
            setTRWaterMark(filePath(pushStreamModle.waterMarker.rightTop), easingX, easingY);
        }

        if (isFileExists(pushStreamModle.waterMarker.leftDown)) {
            float easingX = 37f;
            float easingY = 27f;
            setBLWaterMark(filePath(pushStreamModle.waterMarker.leftDown), easingX, easingY);
        }
        if (isFileExists(pushStreamModle.waterMarker.rightDown)) {
            float easingX = 37f;
            float easingY = 27f;
            setBRWaterMark(filePath(pushStreamModle.waterMarker.rightDown), easingX, easingY);
        }

        // Listeners are attached after init, on the same pusher instance.
        mAlivcLivePusher.init(me, mAlivcLivePushConfig);
        alivcLivePusherListener(mAlivcLivePusher);
    }

    /**
     * Landscape configuration. It first destroys the pusher that myHandler just created and builds
     * a fresh config and pusher. Apart from the preview orientation
     * ORIENTATION_LANDSCAPE_HOME_RIGHT, the settings match defaultPushConfig1.
     */
    private void defaultPushConfig2() {
        mAlivcLivePusher.destroy();

        mAlivcLivePushConfig = new AlivcLivePushConfig();
        mAlivcLivePusher = new AlivcLivePusher();


        mAlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
        /***
         设置预览模式,ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL 为优先全屏显示
         ***/
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        //设置摄像头采集方向,后置摄像头
        mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);

        /***
         设置分辨率
         ***/
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);

        /***
         设置是否启用自动分辨率
         ***/
        mAlivcLivePushConfig.setEnableAutoResolution(false);
        //设置采集帧率
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        mAlivcLivePushConfig.setEnableBitrateControl(true);

        /***
         设置预览方向
         ***/
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);


        /***
         设置音频的编码模式,对应AAC编码常见的几种Profile
         ***/
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        /***
         开启码率控制
         ***/
        mAlivcLivePushConfig.setEnableBitrateControl(true);

        /***
         关闭自动分辨率
         ***/
        mAlivcLivePushConfig.setEnableAutoResolution(false);
        //使用自定义码率
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_CUSTOM);

        mAlivcLivePushConfig.setTargetVideoBitrate(1200);
        mAlivcLivePushConfig.setMinVideoBitrate(400);
        mAlivcLivePushConfig.setInitialVideoBitrate(900);

        mAlivcLivePushConfig.setBeautyOn(false);
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Normal);


        if (isFileExists(pushStreamModle.waterMarker.leftTop)) {
            float easingX = 24f;
            float easingY = 15f;
            setTLWaterMark(filePath(pushStreamModle.waterMarker.leftTop), easingX, easingY);
        }

        if (isFileExists(pushStreamModle.waterMarker.rightTop)) {
            float easingX = 24f;
            float easingY = 15f;
            setTRWaterMark(filePath(pushStreamModle.waterMarker.rightTop), easingX, easingY);
        }

        if (isFileExists(pushStreamModle.waterMarker.leftDown)) {
            float easingX = 37f;
            float easingY = 27f;
            setBLWaterMark(filePath(pushStreamModle.waterMarker.leftDown), easingX, easingY);
        }
        if (isFileExists(pushStreamModle.waterMarker.rightDown)) {
            float easingX = 37f;
            float easingY = 27f;
            setBRWaterMark(filePath(pushStreamModle.waterMarker.rightDown), easingX, easingY);
        }

        mAlivcLivePusher.init(me, mAlivcLivePushConfig);
        alivcLivePusherListener(mAlivcLivePusher);
    }


    /**
     * Shows the wait fragment in fm_pager and routes touches on it to the zoom and focus
     * detectors. It runs inside message 1, before the detectors exist. Touch events reach the UI
     * thread only after that handler returns, by which time both detectors are set.
     */
    private void initUI() {
        FragmentTransaction transaction = manager.beginTransaction();
        fm_pager = findViewById(R.id.fm_pager);
        fm_pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two or more pointers go to pinch zoom; a single pointer goes to tap-to-focus.
                if (event.getPointerCount() >= 2) {
                    mScaleDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 1) {
                    mDetector.onTouchEvent(event);
                }
                // Consumes every touch so that the rest of the gesture keeps arriving at this
                // listener.
                return true;
            }
        });

        transaction.add(R.id.fm_pager, liveWaitFragment);
        transaction.commit();
    }


    /**
     * Current zoom level; onScale keeps it no lower than 1 and no higher than the pusher's maximum
     * zoom.
     */
    private float scaleFactor = 1f;

    //双指放大开始时，默认最小放大倍数
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureDetector = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A pinch out adds 0.5 and a pinch in subtracts 2, so zooming out is faster. For
            // example, 3.0 drops to 1.0 after one pinch-in step. Because the value is cast to int,
            // 1.0 then 1.5 both send zoom 1, and 2.0 sends 2.
            if (detector.getScaleFactor() > 1) {
                scaleFactor += (float) 0.5;
            } else {
                scaleFactor -= (float) 2;
            }
            if (scaleFactor <= 1) {
                scaleFactor = 1;
            }
            try {
                // The upper clamp is read from the pusher on each event. An IllegalStateException
                // from zoom calls is swallowed, so a pusher in the wrong state simply ignores the
                // gesture.
                if (scaleFactor >= mAlivcLivePusher.getMaxZoom()) {
                    scaleFactor = mAlivcLivePusher.getMaxZoom();
                }
                mAlivcLivePusher.setZoom((int) (scaleFactor));
            } catch (IllegalStateException e) {

            }
            // Returning false leaves the event unhandled, so the detector keeps accumulating the
            // scale since the gesture began. While the fingers stay apart, each event therefore
            // keeps adding 0.5.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Must return true, or the detector sends no onScale events for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };


    //监听手势
    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Converts the tap to fractions of the pager size, for example (360, 640) in a
            // 720x1280 pager gives (0.5, 0.5). A zero-sized pager is skipped to avoid dividing by
            // zero.
            if (fm_pager.getWidth() > 0 && fm_pager.getHeight() > 0) {
                float pointX = e.getX() / fm_pager.getWidth();
                float pointY = e.getY() / fm_pager.getHeight();

                try {
                    mAlivcLivePusher.focusCameraAtAdjustedPoint(pointX, pointY, true);
                    mAlivcLivePusher.setAutoFocus(true);
                } catch (IllegalStateException e1) {

                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };


    @Override
    protected void onDestroy() {
        // The pusher is destroyed before the server is told the live session paused. PauseLive
        // runs even if pushing never started.
        super.onDestroy();
        if (mAlivcLivePusher != null) {
            mAlivcLivePusher.destroy();
        }
        new PauseLive().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any exception from resuming is caught and only printed.
        if (mAlivcLivePusher != null) {
            try {

                mAlivcLivePusher.resumeAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while actually pushing; a pusher that is merely previewing is left alone.
        if (mAlivcLivePusher != null) {
            try {
                if (mAlivcLivePusher.isPushing()) {
                    mAlivcLivePusher.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * imageNum is the number of non-empty watermark URLs; loadImageNum is how many of them have
     * been resolved. Both are updated under the lock on me.
     */
    private int imageNum = 0;
    private int loadImageNum = 0;

    /**
     * Created on the UI thread, so message 1 is handled there even when a download thread sends
     * it.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Fixed order: fresh config and pusher, then fragment and touch routing, then
                // orientation-specific configuration (which for landscape replaces the pusher
                // again), then gesture detectors, then the preview.
                mAlivcLivePushConfig = new AlivcLivePushConfig();
                mAlivcLivePusher = new AlivcLivePusher();
                initUI();
                if ("Vertical".equals(screenorientation)) {
                    defaultPushConfig1();
                    setOrientation(0);
                } else {
                    defaultPushConfig2();
                    setOrientation(1);
                }

                mScaleDetector = new ScaleGestureDetector(getApplicationContext(), mScaleGestureDetector);

                mDetector = new GestureDetector(me, mGestureDetector);
                try {
                    // Starts the preview on the pusher configured above; surfaceCreated also
                    // starts it when the pusher already exists at that point.
                    mAlivcLivePusher.startPreviewAysnc(preview_view);
                } catch (IllegalArgumentException e) {
                    e.toString();
                } catch (IllegalStateException e) {
                    e.toString();
                }

            }
        }
    };


    /**
     * Error dialog whose only button closes the activity.
     */
    private void showDialog(Context context, String string) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);//新建AlertDialog.Builder对象
        builder.setTitle("错误提示");//设置AlertDlialog.Builder标题
        builder.setMessage(string);//设置AlertDlialog.Builder对话框显示内容
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });//设置AlertDlialog.Builder按钮
        builder.show();//使AlertDlialog.Builder显示对话框
    }


    @Override
    public void onFinish() {
        finish();
    }

    /**
     * An id of 1 turns the flash on; any other id turns it off. The id is stored in light either
     * way.
     */
    @Override
    public void flashlight(int id) {
        setLight(id);
        if (1 == id) {
            mAlivcLivePusher.setFlash(true);
        } else {
            mAlivcLivePusher.setFlash(false);
        }
    }

    /**
     * An id of 1 turns beauty on and any other id turns it off; the id is stored in beau.
     */
    @Override
    public void beauty(int id) {
        setBeau(id);
        if (1 == id) {
            mAlivcLivePusher.setBeautyOn(true);
        } else {
            mAlivcLivePusher.setBeautyOn(false);
        }
    }


    /**
     * Switches camera on every call whatever the id is; the id is only stored in sawp.
     */
    @Override
    public void sWAPCamera(int id) {
        setSawp(id);

        mAlivcLivePusher.switchCamera();

    }


    @Override
    public void livePush(String type) {
        // Pushing is refused until GetPushStreamUrl has set a non-empty URL.
        if (TextUtils.isEmpty(URL) || URL == null) {
            Toast.makeText(me, "获取推流地址中，请稍候", Toast.LENGTH_LONG).show();
        } else {
            // The wait fragment is removed and the start fragment shown in the same container
            // before the push begins.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(liveWaitFragment);
            transaction.replace(R.id.fm_pager, LiveStartFragment);
            transaction.commit();

            //开始推流
            mAlivcLivePusher.startPush(URL);
            // The server is told about the start after startPush has been called; type "0" is sent
            // as "0" and any other value as "1".
            new StartLive().execute(type);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    public String getLiveID() {
        return liveID;
    }

    public void setLiveID(String liveID) {
        this.liveID = liveID;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSawp() {
        return sawp;
    }

    public void setSawp(int sawp) {
        this.sawp = sawp;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getBeau() {
        return beau;
    }

    public void setBeau(int beau) {
        this.beau = beau;
    }

    /**
     * Returns 0 for the "Vertical" layout and 1 otherwise, once myHandler has handled message 1;
     * it is 0 before that.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Attaches error, status and network listeners and a custom beauty filter to the given pusher.
     * It is called right after init in both config methods. The handlers act on the
     * mAlivcLivePusher field rather than the parameter; at that point both refer to the same
     * instance.
     */
    private void alivcLivePusherListener(AlivcLivePusher alivcLivePusher) {
        alivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
                // Any non-null system or SDK error restarts the push; a null error is ignored.
                if (error != null) {
                    mAlivcLivePusher.restartPush();
                }
            }

            @Override
            public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
                if (error != null) {
                    mAlivcLivePusher.restartPush();
                }
            }
        });
        //推流状态监听接口
        alivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {

            }

            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {

                // The "push started" broadcast is sent two seconds after the callback, from a new
                // thread, so the callback returns at once.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Each status broadcast has TAG "front" and a JSON message with act
                        // "backend" and data.content holding the text to show. Every listener
                        // below uses this same shape.
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"视频连接服务器成功，开始推送直播。\"}}");
                        sendBroadcast(receiverIntent);
                    }
                }.start();

            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {
                receiverIntent.putExtra("TAG", "front");

                receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"推流已经恢复。\"}}");
                sendBroadcast(receiverIntent);

            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {
                receiverIntent.putExtra("TAG", "front");

                receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"推流已经停止。\"}}");
                sendBroadcast(receiverIntent);
            }

            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {

            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {

            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {

            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int currentBitrate, int targetBitrate) {
            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
            }
        });

        alivcLivePusher.setLivePushNetworkListener(
                new AlivcLivePushNetworkListener() {
                    @Override
                    public void onNetworkPoor(AlivcLivePusher pusher) {
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"当前网络信号差！\"}}");
                        sendBroadcast(receiverIntent);
                    }

                    @Override
                    public void onNetworkRecovery(AlivcLivePusher pusher) {
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"当前网络信号正常。\"}}");
                        sendBroadcast(receiverIntent);
                    }

                    @Override
                    public void onSendDataTimeout(AlivcLivePusher pusher) {
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"发送数据超时！\"}}");
                        sendBroadcast(receiverIntent);
                        // After broadcasting, a send timeout tries to reconnect with the current
                        // URL. Connect failure and reconnect failure do the same, so each failed
                        // attempt starts another one.
                        mAlivcLivePusher.reconnectPushAsync(URL);
                    }

                    @Override
                    public void onConnectFail(AlivcLivePusher pusher) {
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"连接失败！\"}}");
                        sendBroadcast(receiverIntent);
                        mAlivcLivePusher.reconnectPushAsync(URL);
                    }

                    @Override
                    public void onReconnectStart(AlivcLivePusher pusher) {
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"开始重新连接。\"}}");
                        sendBroadcast(receiverIntent);
                    }

                    @Override
                    public void onReconnectFail(AlivcLivePusher pusher) {
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"重新连接失败！\"}}");
                        sendBroadcast(receiverIntent);
                        mAlivcLivePusher.reconnectPushAsync(URL);
                    }

                    @Override
                    public void onReconnectSucceed(AlivcLivePusher pusher) {
                        receiverIntent.putExtra("TAG", "front");

                        receiverIntent.putExtra("message", "{\"act\":\"backend\",\"data\":{\"username\":\"\",\"content\":\"重新连接成功。\"}}");
                        sendBroadcast(receiverIntent);
                    }

                    // Fetches a new push URL, stores it and returns it. If the fetch fails, URL
                    // is returned as it stands.
                    @Override
                    public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
                        // Uses the same server call as GetPushStreamUrl, keyed by liveID. The
                        // value returned is also stored for later reconnects.
                        PushStreamModle fresh = WebServices.getPushStreamUrl(me, liveID);
                        if (fresh != null) {
                            URL = fresh.url;
                        }
                        return URL;
                    }

                    @Override
                    public void onSendMessage(AlivcLivePusher pusher) {
                    }
                });


        // Delegates each filter stage to a TaoBeautyFilter created when the pusher asks for it.
        // Until it exists, updates and switches do nothing.
        alivcLivePusher.setCustomFilter(
                new AlivcLivePushCustomFilter() {
                    @Override
                    public void customFilterCreate() {
                        taoBeautyFilter = new com.alivc.live.filter.TaoBeautyFilter();

                        taoBeautyFilter.customFilterCreate();
                    }

                    @Override
                    public void customFilterUpdateParam(
                            float v,
                            float v1,
                            float v2,
                            float v3,
                            float v4,
                            float v5,
                            float v6) {
                        if (taoBeautyFilter != null) {
                            taoBeautyFilter.customFilterUpdateParam(v, v1, v2, v3, v4, v5, v6);
                        }
                    }

                    @Override
                    public void customFilterSwitch(boolean b) {
                        if (taoBeautyFilter != null) {
                            taoBeautyFilter.customFilterSwitch(b);
                        }
                    }

                    @Override
                    public int customFilterProcess(int i, int i1, int i2, long l) {
                        if (taoBeautyFilter != null) {
                            return taoBeautyFilter.customFilterProcess(i, i1, i2, l);
                        }
                        // With no filter, the first argument is returned unchanged as the result.
                        return i;
                    }

                    @Override
                    public void customFilterDestroy() {
                        if (taoBeautyFilter != null) {
                            taoBeautyFilter.customFilterDestroy();
                        }
                        // Cleared so that later update, switch and process calls skip it until
                        // customFilterCreate runs again.
                        taoBeautyFilter = null;
                    }
                });
    }


    /**
     * Every path bumps loadImageNum exactly once per image: download success, download failure, or
     * an image already on disk. When it reaches imageNum, message 1 is sent. A failed download
     * still counts, so setup goes ahead without that watermark instead of waiting forever. The
     * downloads finish on their own threads, so the count and its check are done under one lock and
     * message 1 is sent once.
     */
    private void onDownLoadImage(String imgae) {
        // An image not found in the cache is fetched by DownImageService on its own thread; both
        // callbacks do the counting.
        if (!isFileExists(imgae)) {
            DownImageService downLoadService = new DownImageService(getApplicationContext(), imgae, false, new ImageDownLoadCallBack() {
                @Override
                public void onDownLoadSuccess(String imgePath) {
                    synchronized (me) {
                        loadImageNum++;
                        if (imageNum == loadImageNum) {
                            Message msg = new Message();
                            msg.what = 1;
                            myHandler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onDownLoadFailed() {
                    synchronized (me) {
                        loadImageNum++;
                        if (imageNum == loadImageNum) {
                            Message msg = new Message();
                            msg.what = 1;
                            myHandler.sendMessage(msg);
                        }
                    }
                }
            });

            Thread thread = new Thread(downLoadService);
            thread.start();
        } else {
            synchronized (me) {
                // A cached image counts right away on the calling thread. This is why
                // GetPushStreamUrl finishes computing imageNum before calling this method.
                loadImageNum++;
                if (imageNum == loadImageNum) {
                    Message msg = new Message();
                    msg.what = 1;
                    myHandler.sendMessage(msg);
                }
            }
        }

    }

    /**
     * Looks for a file named by utils.md5 of the URL plus ".png" under the app's external files
     * directory "mounted". An empty URL returns false without touching the disk.
     */
    private Boolean isFileExists(String imgae) {
        String path = "";
        if (!"".equals(imgae)) {
            path = utils.md5(imgae) + ".png";

            return new File(getExternalFilesDir("mounted").getPath(), path).exists();
        } else {
            return false;
        }


    }

    /**
     * Builds the same md5-plus-".png" path that isFileExists checks, so a watermark is read from
     * the exact file found to exist; the two must stay in step.
     */
    private String filePath(String imgae) {
        String path = utils.md5(imgae) + ".png";

        return new File(getExternalFilesDir("mounted").getPath(), path).getPath();
    }

    /**
     * Adds a top-left watermark with coordinates scaled to a 1280x720 frame. The image is decoded
     * for bounds only, so no pixels are loaded. height is the height a 16:9 image of this width
     * would have; any extra height is added to the vertical offset. Example: 320x240 with offsets
     * 24 and 15 gives height 180 and y (240-180+15)/720 ≈ 0.104. x is 24/1280 = 0.01875 and width
     * 320/1280 = 0.25.
     */
    private void setTLWaterMark(String mPath, Float easingX, Float easingY) {
        //以下为获取水印的宽高（若需要）
        BitmapFactory.Options options = new BitmapFactory.Options();
        /*
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        int width1 = options.outWidth;
        int height1 = options.outHeight;
        int height = width1 * 9 / 16;
        if (height1 > height) {
            mAlivcLivePushConfig.addWaterMark(mPath, (easingX) / 1280f, (height1 - height + easingY) / 720f, width1 / 1280f);
        } else {
            mAlivcLivePushConfig.addWaterMark(mPath, (easingX) / 1280f, (easingY) / 720f, width1 / 1280f);
        }
    }

    /**
     * Same as setTLWaterMark except that x is measured from the right edge. Example: 320 wide with
     * offset 24 gives (1280-320-24)/1280 = 0.73125.
     */
    private void setTRWaterMark(String mPath, Float easingX, Float easingY) {
        //以下为获取水印的宽高（若需要）
        BitmapFactory.Options options = new BitmapFactory.Options();
        /*
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        int width1 = options.outWidth;
        int height1 = options.outHeight;
        int height = width1 * 9 / 16;
        if (height1 > height) {
            mAlivcLivePushConfig.addWaterMark(mPath, (1280 - width1 - easingX) / 1280f, (height1 - height + easingY) / 720f, width1 / 1280f);
        } else {
            mAlivcLivePushConfig.addWaterMark(mPath, (1280 - width1 - easingX) / 1280f, (easingY) / 720f, width1 / 1280f);
        }
    }

    /**
     * Bottom-left watermark. Here height holds width*9, so height/16 is the 16:9 height and
     * height/32 half of it. For a taller image, y is raised by that half. Example: 320x240 with
     * offsets 37 and 27 gives y (720-240-27+90)/720 = 543/720 ≈ 0.754. A 320x160 image takes the
     * else branch: (720-160-27)/720 ≈ 0.740.
     */
    private void setBLWaterMark(String mPath, Float easingX, Float easingY) {
        //以下为获取水印的宽高（若需要）
        BitmapFactory.Options options = new BitmapFactory.Options();
        /*
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        int width1 = options.outWidth;
        int height1 = options.outHeight;
        int height = width1 * 9;
        if (height1 > height / 16) {
            mAlivcLivePushConfig.addWaterMark(mPath, (easingX) / 1280f, (720 - height1 - easingY + height / 32) / 720f, width1 / 1280f);
        } else {
            mAlivcLivePushConfig.addWaterMark(mPath, (easingX) / 1280f, (720 - height1 - easingY) / 720f, width1 / 1280f);
        }
    }

    /**
     * Same as setBLWaterMark with x taken from the right edge. Example: 320 wide with offset 37
     * gives (1280-320-37)/1280 = 923/1280 ≈ 0.721.
     */
    private void setBRWaterMark(String mPath, Float easingX, Float easingY) {
        //以下为获取水印的宽高（若需要）
        BitmapFactory.Options options = new BitmapFactory.Options();
        /*
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        int width1 = options.outWidth;
        int height1 = options.outHeight;
        int height = width1 * 9;
        if (height1 > height / 16) {
            mAlivcLivePushConfig.addWaterMark(mPath, (1280 - width1 - easingX) / 1280f, (720 - height1 - easingY + height / 32) / 720f, width1 / 1280f);
        } else {
            mAlivcLivePushConfig.addWaterMark(mPath, (1280 - width1 - easingX) / 1280f, (720 - height1 - easingY) / 720f, width1 / 1280f);
        }
    }


    /**
     * Pager adapter backed by the list passed in. getItem indexes that list directly, so each
     * position must be below its size.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {

            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    private class GetPushStreamUrl extends AsyncTask<String, Void, PushStreamModle> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected PushStreamModle doInBackground(String... strings) {
            // Runs off the UI thread and writes the shared pushStreamModle field as well as
            // returning the value.
            pushStreamModle = WebServices.getPushStreamUrl(me, liveID);

            return pushStreamModle;
        }


        @Override
        protected void onPostExecute(PushStreamModle s) {
            super.onPostExecute(s);
            // On a null result only a toast is shown; no message 1 is sent, so the pusher is never
            // created and livePush keeps refusing.
            if (s != null) {
                URL = s.url;
                // All non-empty watermark URLs are counted before any download starts. If counting
                // and downloads were interleaved, a first cached image would see 1 == 1 and send
                // message 1 too early. Example: two URLs, one cached, give imageNum 2; the cached
                // one brings loadImageNum to 1 and the finished download to 2, which sends message
                // 1.
                if (!"".equals(s.waterMarker.leftTop)) {
                    imageNum++;
                }
                if (!"".equals(s.waterMarker.rightTop)) {
                    imageNum++;
                }
                if (!"".equals(s.waterMarker.rightDown)) {
                    imageNum++;
                }
                if (!"".equals(s.waterMarker.leftDown)) {
                    imageNum++;
                }

                if (!"".equals(s.waterMarker.leftTop)) {
                    onDownLoadImage(s.waterMarker.leftTop);
                }
                if (!"".equals(s.waterMarker.rightTop)) {
                    onDownLoadImage(s.waterMarker.rightTop);
                }

                if (!"".equals(s.waterMarker.rightDown)) {
                    onDownLoadImage(s.waterMarker.rightDown);
                }

                if (!"".equals(s.waterMarker.leftDown)) {
                    onDownLoadImage(s.waterMarker.leftDown);
                }

                // With no watermarks onDownLoadImage never runs, so message 1 is sent directly.
                if (imageNum == 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    myHandler.sendMessage(msg);
                }

            } else {
                Toast.makeText(me, "获取推流地址失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports a pause for liveID to the server. A result of "0" broadcasts the "LiveRefresh"
     * action; any other result, including null, is shown as a toast.
     */
    private class PauseLive extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {


            return WebServices.pauseLive(me, liveID);
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if ("0".equals(s)) {
                Intent intent = new Intent();
                intent.setAction("LiveRefresh");
                sendBroadcast(intent);
            } else {
                Toast.makeText(me, s, Toast.LENGTH_LONG).show();
            }

        }
    }

    private class StartLive extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... status) {

            // Only "0" is passed through as "0"; every other type value is sent as "1".
            if ("0".equals(status[0])) {
                return WebServices.startLive(me, liveID, "0");
            } else {
                return WebServices.startLive(me, liveID, "1");
            }
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any result other than "0" is shown to the user as a toast.
            if (!"0".equals(s)) {
                Toast.makeText(me, s, Toast.LENGTH_LONG).show();
            }
        }
    }
}
