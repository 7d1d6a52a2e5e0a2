/*
 * Runs the broadcaster side of a live stream: it configures an AlivcMediaRecorder from the
 * launching intent, pushes the camera preview to the intent's URL, and overlays a chat list and
 * floating like icons fed by broadcasts that arrive while MsgService is bound. The recorder's
 * status, network and error listeners drive recovery: most errors go through againConnect, which
 * after one second posts message 3 to the handler, whose CheckLive task asks WebServices whether
 * the room is still open and then restarts the push, asks the user through ActivityDialog, or
 * finishes. The surface callbacks, onResume and onSessionAttach share mPreviewSurface and
 * isRecording, so a push stopped when the surface is destroyed restarts once it comes back.
 * isClose records whether the recorder was already released so onDestroy does not release it
 * again, and onDestroy also unbinds the service, unregisters the receiver and reports the pause to
 * the server.
 */
package com.jalmezo.jianwei.activity.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.livecloud.live.AlivcMediaRecorder;
import com.alibaba.livecloud.live.AlivcMediaRecorderFactory;
import com.alibaba.livecloud.live.OnLiveRecordErrorListener;
import com.alibaba.livecloud.live.OnNetworkStatusListener;
import com.alibaba.livecloud.live.OnRecordStatusListener;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.MeipaiLayout;
import com.jalmezo.jianwei.modle.ChatMessageList;
import com.jalmezo.jianwei.modle.ChatMessageModle;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.modle.LiveRoomLikeModle;
import com.jalmezo.jianwei.modle.LiveroomChatSocketModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.MsgService;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.EmotionUtils;
import com.jalmezo.jianwei.util.JSONUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.view.ActivityDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveStartActivity extends Activity implements View.OnClickListener {
    /**
     * Always this activity; anonymous listeners and the AsyncTasks use it as their Context and
     * click listener.
     */
    private LiveStartActivity me;
    private int resolution;
    private String pushUrl;
    /**
     * True selects landscape: it sets the requested orientation, a display-rotation of 90 instead
     * of 0, the hp like layout and the second comment list.
     */
    private boolean screenOrientation;
    private ImageView iv_live_light;
    private ImageView iv_live_camera;
    private ImageView iv_live_beauty;
    /**
     * isLight and isBeauty start true in init; true means onClick has not added the matching
     * recorder flag, so the first click adds the flag and switches the icon, and the next click
     * removes it again.
     */
    private boolean isLight;
    /**
     * Gates the flash toggle: onClick changes the flash only while this is true, and every camera
     * switch flips it, so after an odd number of switches a flash click only shows a toast.
     */
    private boolean isCamera;
    private boolean isBeauty;
    private LinearLayout ll_message;
    private ListView lv_live_comment;
    private MeipaiLayout mp_hp_meippailayout;
    private MeipaiLayout mp_sp_meippailayout;
    private Intent mIntent;
    /**
     * Counts push restarts made by CheckLive; five restarts are tried before the user is asked,
     * and the counter returns to 0 when the dialog is shown.
     */
    int connectI;
    private ChatMessageAdapter chatMessageAdapter;
    /**
     * Backing list of the chat adapter; being static it is shared by every instance of this
     * activity, and each init replaces it with a new list before the adapter is built on it.
     */
    private static List<ChatMessageModle> mlist;
    /**
     * Passed to the recorder as camera-facing; surfaceCreated adds the beauty flag when it equals
     * 1, the front-facing value of Camera.CameraInfo.
     */
    private int cameraFrontFacing;
    private String name;
    private String title;
    private MsgService msgService;
    private String liveID;

    /**
     * Request code for the ActivityDialog prompt; onActivityResult compares against the literal 1,
     * so the two must stay equal.
     */
    private static final int AGAIN_CONNECT = 1;
    // 美颜
    private static final int FLAG_BEAUTY = 1;
    // 闪光灯
    private static final int FLAG_FILL_FLASHLIGHT = 2;

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // 过滤快速重复点击
        if (ClickUtil.isFastDoubleClick(v)) {
            Log.d("SingleClickAspect", "fast click filter");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_livestart_back:
                finish();
                break;
            case R.id.ll_message:
                ll_message.setVisibility(View.GONE);
                // Hides the new-message banner that MsgReceiver shows when the list is not at its
                // end, and jumps to the last message.
                lv_live_comment.setSelection(chatMessageAdapter.getCount());
                break;
            case R.id.iv_live_light:
            case R.id.iv_live_light1:
                // The icon and isLight change together with the flag, so the icon always tracks
                // whether FLAG_FILL_FLASHLIGHT was added by this handler.
                if (isCamera) {
                    if (isLight) {
                        iv_live_light.setImageResource(R.drawable.live_light2);
                        isLight = false;
                        mMediaRecorder.addFlag(FLAG_FILL_FLASHLIGHT);
                    } else {
                        iv_live_light.setImageResource(R.drawable.live_light1);
                        isLight = true;
                        mMediaRecorder.removeFlag(FLAG_FILL_FLASHLIGHT);
                    }
                } else {
                    Toast.makeText(me, "为前置摄像时无法开启闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_live_Camera:
            case R.id.iv_live_Camera1:
                // The icon and isCamera flip before switchCamera, and the recorder switches
                // whichever way the flag went.
                if (isCamera) {
                    iv_live_camera.setImageResource(R.drawable.live_camera1);
                    isCamera = false;
                } else {
                    iv_live_camera.setImageResource(R.drawable.live_camera);
                    isCamera = true;
                }
                mMediaRecorder.switchCamera();
                break;
            case R.id.iv_live_beauty:
            case R.id.iv_live_beauty1:
                // Same add-then-remove pattern as the flash; note that surfaceCreated may already
                // have added FLAG_BEAUTY without touching isBeauty.
                if (isBeauty) {
                    iv_live_beauty.setImageResource(R.drawable.live_beauty1);
                    mMediaRecorder.addFlag(FLAG_BEAUTY);
                    isBeauty = false;
                } else {
                    iv_live_beauty.setImageResource(R.drawable.live_beauty);
                    mMediaRecorder.removeFlag(FLAG_BEAUTY);
                    isBeauty = true;
                }
                break;
        }
    }

    /**
     * Push parameters built once in onCreate and reused by every prepare call, including those in
     * surfaceCreated, onResume, CheckLive and the affirm branch of onActivityResult.
     */
    private Map<String, Object> mConfigure = new HashMap<>();

    /**
     * Set by surfaceChanged and 0 until then; onSingleTapUp checks both before dividing by them.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;
    /**
     * Set to true by surfaceDestroyed after it stops the push, so that onResume and
     * onSessionAttach start the push again once a surface exists.
     */
    private boolean isRecording = false;

    private AlivcMediaRecorder mMediaRecorder;
    private Surface mPreviewSurface;
    private SurfaceView sv_livestart;
    /**
     * Stays true until timeout, the cancel result or a closed room in CheckLive release the
     * recorder themselves; onDestroy stops and releases only while it is still true.
     */
    private boolean isClose = true;
    /**
     * onDestroy sends the pause request to the server only while this is false.
     */
    private boolean isBroken = false;
    private MsgReceiver msgReceiver;


    /**
     * 直播推流状态监听
     */
    private OnRecordStatusListener mRecordStatusListener = new OnRecordStatusListener() {

        @Override
        public void onSessionAttach() {
            // Restarts a push that surfaceDestroyed stopped; an empty pushUrl skips the restart.
            // Focus then goes to the frame centre in relative coordinates, 0.5 on each axis.
            if (isRecording && !TextUtils.isEmpty(pushUrl)) {
                mMediaRecorder.startRecord(pushUrl);
            }
            mMediaRecorder.focusing(0.5f, 0.5f);

        }

        @Override
        public void onSessionDetach() {

        }

        @Override
        public void onIllegalOutputResolution() {
            Logger.e("LiveStartActivity", "selected illegal output resolution");
            ToastUtils.showToast(me, R.string.illegal_output_resolution);
        }

        @Override
        public void onDeviceAttach() {

        }

        @Override
        public void onDeviceDetach() {

        }

        @Override
        public void onDeviceAttachFailed(int errorCode) {

        }

    };
    /***
     * 网络状态监听
     */
    private OnNetworkStatusListener mOnNetworkStatusListener = new OnNetworkStatusListener() {

        @Override
        public void onNetworkBusy() {
            // Shows a short toast at the top centre; getToastView can be null for text toasts on
            // newer platforms, so the message view is centred only when it exists.
            Toast toast = Toast.makeText(me, "当前网络状态极差，已无法正常流畅直播，确认要继续直播吗？", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            View toastView = toast.getView();
            if (toastView != null) {
                TextView tv = (TextView) toastView.findViewById(android.R.id.message);
                tv.setGravity(Gravity.CENTER);
            }
            toast.show();
            Log.d("LiveRecord", "=== onNetworkBusy ===");
        }

        @Override
        public void onNetworkFree() {
        }

        @Override
        public void onConnectionStatusChange(int status) {
            // Only 1, 2 and 4 are acted on; 2 appends a status line with an empty username, which
            // the adapter draws in pink without a name prefix, and scrolls to it; 4 stops the push
            // without a reset.
            switch (status) {
                case 1:
                    Log.d("LiveRecord", "=== AlivcStatusCode.STATUS_CONNECTION_START ===");
                    break;
                case 2:
                    Log.d("LiveRecord", "=== AlivcStatusCode.STATUS_CONNECTION_ESTABLISHED ===");
                    ChatMessageModle chatMessageModle = new ChatMessageModle("", "视频连接服务器成功，开始推送直播。");
                    mlist.add(chatMessageModle);
                    chatMessageAdapter.notifyDataSetChanged();
                    lv_live_comment.setSelection(chatMessageAdapter.getCount());
                    break;
                case 4:
                    Log.d("LiveRecord", "=== AlivcStatusCode.STATUS_CONNECTION_CLOSED ===");
                    mMediaRecorder.stopRecord();
                    break;
            }

        }

        @Override
        public boolean onNetworkReconnect() {
            return true;
        }

    };

    private OnLiveRecordErrorListener mOnErrorListener = new OnLiveRecordErrorListener() {
        @Override
        public void onError(int errorCode) {
            Logger.e("------", "直播推流失败" + errorCode);
            // Only -32 and -110 end the session through timeout with a specific toast; every other
            // code, listed or not, goes to againConnect, so the separate cases differ only in
            // their logging.
            switch (errorCode) {
                case -1: {
                    againConnect();
                }
                break;
                case -12: {
                    againConnect();
                }
                break;
                case -32: {
                    /**
                     * 直播通道关闭
                     */

                    timeout("ERROR_BROKEN_PIPE");
                }
                break;
                case -1313558101: {
                    /***
                     * 推流鉴权失败
                     */
                    Log.i("LiveRecord", "==== live auth failed, need new auth key ====");
                    againConnect();
                }
                break;

                case -110: {
                    /***
                     * 网络连接超时
                     */
                    timeout("ERROR_CONNECTION_TIMEOUT");
                }
                break;
                case -101:
                case -104: {
                    againConnect();
                }
                break;
                case -5:
                case -22: {
                    againConnect();
                }
                break;
                default: {

                    Log.i("LiveRecord", "=== Live stream connection error-->" + errorCode + " ===");
                    againConnect();
                }
                break;
            }
        }
    };


    /**
     * 手势识别
     */
    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Converts the tap into fractions of the preview: a tap at (540, 960) on a 1080 by
            // 1920 preview gives focusing(0.5, 0.5). Taps before surfaceChanged are ignored but
            // still consumed.
            if (mPreviewWidth > 0 && mPreviewHeight > 0) {
                float x = e.getX();
                float y = e.getY();
                float relWidth = x / mPreviewWidth;
                float relHeight = y / mPreviewHeight;
                mMediaRecorder.focusing(relWidth, relHeight);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    };


    /**
     * scale gesture detector
     */
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Passes the per-event scale factor, where values above 1 mean the fingers spread; the
            // configured max-zoom-level of 3 is the upper bound given to the recorder.
            mMediaRecorder.setZoom(detector.getScaleFactor(), null);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };


    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Feeds every event to both detectors and consumes it, so taps focus and pinches zoom
            // on the same surface.
            mDetector.onTouchEvent(event);
            mScaleDetector.onTouchEvent(event);
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livestart);
        me = this;
        // Each launch starts with a fresh reconnect budget.
        connectI = 0;
        Intent intent = getIntent();
        pushUrl = intent.getStringExtra("URL");
        screenOrientation = intent.getBooleanExtra("SCREENORIENTATION", true);
        cameraFrontFacing = intent.getIntExtra("FRONT_CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
        name = intent.getStringExtra("name");
        title = intent.getStringExtra("title");
        liveID=intent.getStringExtra("liveID");
        // Output resolution is fixed at 4 regardless of the intent; an unsupported value is
        // reported through onIllegalOutputResolution.
        resolution = 4;
        // Landscape when the SCREENORIENTATION extra is true or missing, portrait otherwise.
        setRequestedOrientation(screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sv_livestart = (SurfaceView) this.findViewById(R.id.sv_livestart);
        // The surface callback supplies mPreviewSurface and the preview size; until it runs, the
        // tap guard and the null checks in onResume rely on their default values.
        sv_livestart.getHolder().addCallback(_CameraSurfaceCallback);
        sv_livestart.setOnTouchListener(mOnTouchListener);
        mDetector = new GestureDetector(sv_livestart.getContext(), mGestureDetector);
        mScaleDetector = new ScaleGestureDetector(sv_livestart.getContext(), mScaleGestureListener);

        //set the listener
        mMediaRecorder = AlivcMediaRecorderFactory.createMediaRecorder();
        // The recorder is initialised before the listeners are attached and before any prepare
        // call.
        mMediaRecorder.init(this);
        // 设置推流连接、预览视频状态监听
        mMediaRecorder.setOnRecordStatusListener(mRecordStatusListener);
        // 设置网络状态监听回调
        mMediaRecorder.setOnNetworkStatusListener(mOnNetworkStatusListener);
        // 设置直播异常监听回调
        mMediaRecorder.setOnRecordErrorListener(mOnErrorListener);

        //configure the push parameter
        mConfigure.put("camera-facing", cameraFrontFacing);//前后置摄像头设置
        mConfigure.put("max-zoom-level", 3);//最大缩放系数
        mConfigure.put("output-resolution", resolution);//输出分辨率
        // 800 * 1000 gives a ceiling of 800000.
        mConfigure.put("max-video-bitrate", 800*1000);//视频最大码率
        mConfigure.put("display-rotation", screenOrientation ? 90 : 0);//摄像头旋转角度
        mConfigure.put("exposure-compensation", 20);//曝光补偿

        // Prepares with whatever surface is stored now and starts pushing at once; surfaceCreated
        // prepares again once the real surface exists. init then builds the chat list and adapter
        // that the listeners append to.
        mMediaRecorder.prepare(mConfigure, mPreviewSurface);
        mMediaRecorder.startRecord(pushUrl);
        init();
    }

    private void init() {
        ((TextView) this.findViewById(R.id.tv_livestart_title)).setText(title);
        ((TextView) this.findViewById(R.id.tv_livestart_liver)).setText(name);
        ((ImageView) this.findViewById(R.id.iv_livestart_back)).setOnClickListener(me);
        ll_message = (LinearLayout) this.findViewById(R.id.ll_message);
        ll_message.setOnClickListener(me);
        // Both branches show ll_live_sp and hide ll_live_hp; they differ in which like layout and
        // which comment list are used, matching the choice made by handler case 2.
        if (screenOrientation) {
            ((LinearLayout) this.findViewById(R.id.ll_live_sp)).setVisibility(View.VISIBLE);
            ((LinearLayout) this.findViewById(R.id.ll_live_hp)).setVisibility(View.GONE);
            mp_hp_meippailayout = (MeipaiLayout) this.findViewById(R.id.mp_hp_meippailayout);
            mp_hp_meippailayout.setVisibility(View.VISIBLE);
            mp_sp_meippailayout = (MeipaiLayout) this.findViewById(R.id.mp_sp_meippailayout);
            mp_sp_meippailayout.setVisibility(View.GONE);
            iv_live_light = ((ImageView) this.findViewById(R.id.iv_live_light));
            isLight = true;
            iv_live_light.setOnClickListener(me);
            iv_live_camera = ((ImageView) this.findViewById(R.id.iv_live_Camera));
            isCamera = true;
            iv_live_camera.setOnClickListener(me);
            iv_live_beauty = ((ImageView) this.findViewById(R.id.iv_live_beauty));
            isBeauty = true;
            iv_live_beauty.setOnClickListener(me);
            ((LinearLayout) this.findViewById(R.id.ll_live_comment)).setVisibility(View.GONE);
            ((LinearLayout) this.findViewById(R.id.ll_live_comment1)).setVisibility(View.VISIBLE);
            lv_live_comment = (ListView) this.findViewById(R.id.lv_live_comment1);

        } else {
            ((LinearLayout) this.findViewById(R.id.ll_live_sp)).setVisibility(View.VISIBLE);
            ((LinearLayout) this.findViewById(R.id.ll_live_hp)).setVisibility(View.GONE);
            mp_sp_meippailayout = (MeipaiLayout) this.findViewById(R.id.mp_sp_meippailayout);
            mp_sp_meippailayout.setVisibility(View.VISIBLE);
            mp_hp_meippailayout = (MeipaiLayout) this.findViewById(R.id.mp_hp_meippailayout);
            mp_hp_meippailayout.setVisibility(View.GONE);
            iv_live_light = ((ImageView) this.findViewById(R.id.iv_live_light));
            isLight = true;
            iv_live_light.setOnClickListener(me);
            iv_live_camera = ((ImageView) this.findViewById(R.id.iv_live_Camera));
            isCamera = true;
            iv_live_camera.setOnClickListener(me);
            iv_live_beauty = ((ImageView) this.findViewById(R.id.iv_live_beauty));
            isBeauty = true;
            iv_live_beauty.setOnClickListener(me);
            ((LinearLayout) this.findViewById(R.id.ll_live_comment)).setVisibility(View.VISIBLE);
            ((LinearLayout) this.findViewById(R.id.ll_live_comment1)).setVisibility(View.GONE);
            lv_live_comment = (ListView) this.findViewById(R.id.lv_live_comment);

        }
        // Receives the chat, like and reward messages; on API 33 and above RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.communication.RECEIVER");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            me.registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            me.registerReceiver(msgReceiver, intentFilter);
        }
        // The service is bound with BIND_AUTO_CREATE; once connected, conn posts message 1 so the
        // socket starts on the handler's thread.
        mIntent = new Intent(me, MsgService.class);
        bindChatService();
        mlist = new ArrayList<>();
        chatMessageAdapter = new ChatMessageAdapter(mlist);
        lv_live_comment.setAdapter(chatMessageAdapter);
    }

    /**
     * 重新连接
     */
    private void againConnect() {
        // Stops and resets before waiting, so the recorder is idle while CheckLive asks the
        // server. The one-second delay runs on a plain thread and the result is posted back as
        // message 3, so CheckLive is started from the handler's thread.
        mMediaRecorder.stopRecord();
        mMediaRecorder.reset();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the ActivityDialog result only for resultCode 10: cancel releases the recorder,
        // marks it closed for onDestroy and finishes; affirm prepares and pushes again without
        // resetting connectI.
        if (requestCode == 1 && resultCode == 10) {
            String s = data.getStringExtra("tag");
            if ("cancel".equals(s)) {
                isClose = false;
                mMediaRecorder.reset();
                mMediaRecorder.release();
                finish();
            } else if ("affirm".equals(s)) {
                mMediaRecorder.prepare(mConfigure, mPreviewSurface);
                mMediaRecorder.startRecord(pushUrl);

            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a surface nothing is prepared here; surfaceCreated does that when the surface
        // arrives. With one, the push is restarted only if surfaceDestroyed had stopped it.
        if (mPreviewSurface != null) {
        	mMediaRecorder.prepare(mConfigure, mPreviewSurface);
            Log.d("AlivcMediaRecorder", " onResume==== isRecording =" + isRecording + "=====");
            if (isRecording) {
                mMediaRecorder.startRecord(pushUrl);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips stop, reset and release when another path already released the recorder. The
        // server pause runs after the activity is gone and still uses it as Context for its toast
        // or broadcast.
        if (isClose) {
            mMediaRecorder.stopRecord();
            mMediaRecorder.reset();
            mMediaRecorder.release();
        }
        unbindService(conn);
        me.unregisterReceiver(msgReceiver);
        if(!isBroken){
            new PauseLive().execute();
        }

    }

    public void timeout(String string) {
        // Releases the recorder and sets isClose first so onDestroy will not touch it again;
        // strings other than the two known ones finish without a toast.
        isClose = false;
        mMediaRecorder.reset();
        mMediaRecorder.release();
        if ("ERROR_CONNECTION_TIMEOUT".equals(string)) {
            Toast.makeText(me, "当前网络不可用，请查看本地网络连接情况。", Toast.LENGTH_LONG).show();
        } else if ("ERROR_BROKEN_PIPE".equals(string)) {
            Toast.makeText(me, "直播通道已关闭，如有疑问，请联系管理员。", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    public void bindChatService() {
        // Uses the shared conn so onDestroy can unbind the same connection.
        me.bindService(mIntent, conn, Context.BIND_AUTO_CREATE);

    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to MsgService.MsgBinder, so the service must return that type
            // from its binding.
            MsgService.MsgBinder msgBinder = (MsgService.MsgBinder) service;
            if (msgBinder != null) {
                Log.d("time", "msg");
            }
            msgService = msgBinder.getService();
            if (msgService != null) {
                Log.d("time", "msg");
                Message msg = new Message();
                msg.what = 1;
                // Starting the socket is deferred to the handler instead of being done inside the
                // connection callback.
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("time", "msg");
        }
    };

    /**
     * Created on the thread that builds the activity, so messages sent from the reconnect thread
     * run there: 1 starts the chat socket, 2 adds one floating like icon to the layout for the
     * current orientation, 3 starts CheckLive.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    msgService.startSocket("tag");
                    break;
                case 2:
                    if (screenOrientation) {
                        mp_hp_meippailayout.addImageView();
                    } else {
                        mp_sp_meippailayout.addImageView();
                    }
                    break;
                case 3:
                    new CheckLive().execute();
                    break;
            }
        }
    };
    /**
     * SurfaceView的监听
     */
    private final SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The size is handed to the recorder and also kept for mapping taps to focus points.
            mMediaRecorder.setPreviewSize(width,height);
            mPreviewWidth = width;
            mPreviewHeight = height;
        }

        public void surfaceCreated(SurfaceHolder holder) {
            holder.setKeepScreenOn(true);
            // Keeps the screen on while the preview exists, stores the surface that every later
            // prepare uses, and prepares at once.
            mPreviewSurface = holder.getSurface();
           	mMediaRecorder.prepare(mConfigure, mPreviewSurface);
            if ((int) (mConfigure.get("camera-facing")) == 1) {
            	mMediaRecorder.addFlag(FLAG_BEAUTY);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clears the surface so onResume does not prepare without one, and sets isRecording so
            // the push is restarted when the surface returns.
            mPreviewSurface = null;
            isRecording = true;
            mMediaRecorder.stopRecord();
            mMediaRecorder.reset();
        }
    };

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getStringExtra("message");
            String tag = intent.getStringExtra("TAG");
            // Posts one like icon per message up to the smaller of like_num and m_frequency:
            // like_num 3 with m_frequency 5 posts 3 icons, and a value of 0 or less posts none.
            if (TextUtils.equals(tag, "app_like_write_data")) {
                LiveRoomLikeModle liveRoomLikeModle = JSONUtil.fromJson(s, LiveRoomLikeModle.class);
                LiveRoomLikeModle.LiveRoomLike data = liveRoomLikeModle.data;
                int j = Math.min(data.like_num, data.m_frequency);
                for (int i = 0; i < j; i++) {
                    Logger.e("data.like_num", data.like_num + "-----" + data.m_frequency);
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else if (TextUtils.equals(tag, "mobile_reward_write_data")) {
                // Reward notices join the sender's name and the content into one line and use a
                // single-space username, which the adapter draws in yellow with no name prefix.
                LiveroomChatSocketModle liveroomChatSocketModle = JSONUtil.fromJson(s, LiveroomChatSocketModle.class);
                ChatMessageModle chatMessageModle = new ChatMessageModle();
                chatMessageModle.content = liveroomChatSocketModle.data.username + liveroomChatSocketModle.data.content;
                chatMessageModle.username = " ";
                mlist.add(chatMessageModle);
                chatMessageAdapter.notifyDataSetChanged();
            } else if (TextUtils.equals(tag, "front")) {
                // Front and backend messages carry a ready ChatMessageModle in data, appended as
                // is.
                ChatMessageList chatMessageList = JSONUtil.fromJson(s, ChatMessageList.class);
                mlist.add(chatMessageList.data);
                chatMessageAdapter.notifyDataSetChanged();
            } else if (TextUtils.equals(tag, "backend")) {
                ChatMessageList chatMessageList = JSONUtil.fromJson(s, ChatMessageList.class);
                mlist.add(chatMessageList.data);
                chatMessageAdapter.notifyDataSetChanged();
            }
            // If the second-to-last item was the last visible one, the user was at the bottom
            // before this message, so the list follows it: with 10 items and position 8 visible it
            // scrolls to the end; otherwise the banner appears. The check runs even when no
            // message was added.
            if (mlist.size() - 2 == lv_live_comment.getLastVisiblePosition()) {
                lv_live_comment.setSelection(chatMessageAdapter.getCount());
            } else {
                if (ll_message.getVisibility() == View.GONE) {
                    ll_message.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private class PauseLive extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Runs on a background thread; the returned string decides the outcome on the UI
            // thread.
            return  WebServices.pauseLive(me,liveID);
        }

        @Override
        protected void onPostExecute(String _string) {
            super.onPostExecute(_string);
            // "0" means success and is announced with a LiveRefresh broadcast; any other result is
            // shown to the user as a long toast.
            if("0".equals(_string)){
                Intent intent=new Intent();
                intent.setAction("LiveRefresh");
                me.sendBroadcast(intent);
            }else{
                Toast.makeText(me,_string,Toast.LENGTH_LONG).show();
            }

        }
    }
    private class CheckLive extends AsyncTask<String, Void, LiveModle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected LiveModle doInBackground(String... args) {
            // Queries the room state on a background thread after againConnect's delay.
            return WebServices.checkLive(me,liveID);
        }

        @Override
        protected void onPostExecute(LiveModle liveModle) {
            super.onPostExecute(liveModle);
            // A null result, such as a failed request, goes straight to the dialog without
            // changing connectI.
            if (liveModle == null) {
                Intent intent = new Intent(me, ActivityDialog.class);
                intent.putExtra("tag", "live");
                startActivityForResult(intent, AGAIN_CONNECT);
                return;
            }
            // Status 1 or 2 keeps retrying: connectI values 0 to 4 each prepare, push and post a
            // line such as reconnecting 1; on the sixth call connectI is 5, so it resets to 0 and
            // the dialog decides. Any other status releases the recorder and finishes.
            if ("2".equals(liveModle.z_status)||"1".equals(liveModle.z_status)) {
                if (connectI <5) {
                    mMediaRecorder.prepare(mConfigure, mPreviewSurface);
                    Logger.e("pushUrl>>>>>>>>>>>>>>>>",pushUrl);
                    mMediaRecorder.startRecord(pushUrl);
                    connectI++;
                    ChatMessageModle chatMessageModle = new ChatMessageModle("", "视频连接服务器失败正在重连" + connectI+"...");
                    mlist.add(chatMessageModle);
                    chatMessageAdapter.notifyDataSetChanged();
                    lv_live_comment.setSelection(chatMessageAdapter.getCount());
                } else {
                    connectI=0;
                    Intent intent = new Intent(me, ActivityDialog.class);
                    intent.putExtra("tag", "live");
                    startActivityForResult(intent, AGAIN_CONNECT);
                }
            } else {
                isClose = false;
                mMediaRecorder.reset();
                mMediaRecorder.release();
                Toast.makeText(me,"后台已关闭直播通道",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
    /**
     * Caches the two text views of a row and stores itself as the row's tag, which getView reads
     * back when a row is recycled.
     */
    private class ViewHolder {
        TextView tv_list_name;
        TextView tv_list_content;

        public ViewHolder(View view) {
            tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) view.findViewById(R.id.tv_list_content);
            view.setTag(this);
        }
    }

    private class ChatMessageAdapter extends BaseAdapter {
        private List<ChatMessageModle> chatMessage;

        public ChatMessageAdapter(List<ChatMessageModle> chatMessage) {
            this.chatMessage = chatMessage;
        }

        @Override
        public int getCount() {
            return chatMessage.size();
        }

        @Override
        public Object getItem(int position) {
            return chatMessage.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveStartActivity.ViewHolder viewHolder;
            // Inflates a row only when none is offered for reuse; reused rows get their holder
            // from the tag.
            if (convertView == null) {
                convertView = View.inflate(LiveStartActivity.this.getApplicationContext(), R.layout.view_list_livecomment, null);
                viewHolder = new LiveStartActivity.ViewHolder(convertView);
            } else {
                viewHolder = (LiveStartActivity.ViewHolder) convertView.getTag();
            }
            ChatMessageModle chatMessageModle = chatMessage.get(position);
            // Chooses colours by username: empty gives a pink line with no name, the system-notice
            // literal gives red name and text, a single space gives a yellow line with no name,
            // and any other name gives a blue prefix and white text. Every branch sets the content
            // colour, so recycled rows do not keep an old one.
            if (TextUtils.isEmpty(chatMessageModle.username)) {
                // 如果username为空则没有前缀
                viewHolder.tv_list_name.setText("");
                viewHolder.tv_list_content.setTextColor(Color.parseColor("#FF6CE6"));
                viewHolder.tv_list_content.setText(sss(chatMessageModle.content.trim()));
            } else if ("系统提示".equals(chatMessageModle.username)) {
                viewHolder.tv_list_content.setTextColor(Color.parseColor("#FF4049"));
                viewHolder.tv_list_name.setTextColor(Color.parseColor("#FF4049"));
                viewHolder.tv_list_name.setText(chatMessageModle.username + ":");
                viewHolder.tv_list_content.setText(sss(chatMessageModle.content.trim()));
            } else if (" ".equals(chatMessageModle.username)) {
                viewHolder.tv_list_name.setText("");
                viewHolder.tv_list_content.setText(sss(chatMessageModle.content.trim()));
                viewHolder.tv_list_content.setTextColor(Color.parseColor("#FFE600"));
            } else {
                viewHolder.tv_list_content.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.tv_list_name.setTextColor(Color.parseColor("#ff39c5ff"));
                viewHolder.tv_list_name.setText(chatMessageModle.username + ":");
                viewHolder.tv_list_content.setText(sss(chatMessageModle.content.trim()));
            }
            return convertView;
        }

    }

    /**
     * Turns each emoticon token in the text into an inline 50 by 50 pixel image; tokens that
     * EmotionUtils does not know stay as plain text.
     */
    private SpannableString sss(String str) {
        SpannableString spannableString = new SpannableString(str);
        Resources res = me.getResources();
        // Matches tokens such as [/smile]: a bracket, a slash, then one or more CJK ideographs or
        // word characters, then a closing bracket.
        String regexemotion = "\\[/[一-龥\\w]+\\]";
        Pattern patternemotion = Pattern.compile(regexemotion);
        Matcher matcheremotion = patternemotion.matcher(spannableString);
        while (matcheremotion.find()) {
            String emotionString = matcheremotion.group();
            int start = matcheremotion.start();
            // A new EmotionUtils is built for each match; a null result means no drawable for that
            // name.
            Integer value = new EmotionUtils().getImgByName(emotionString);
            if (value != null) {
                Bitmap bmp = BitmapFactory.decodeResource(res, value);
                int h = 50;
                int w = 50;
                Bitmap bitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
                ImageSpan imageSpan = new ImageSpan(me, bitmap);
                int end = start + emotionString.length();
                // The span covers exactly the matched token, from its start to start plus its
                // length, replacing it on screen while the text keeps the original characters.
                spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


}
