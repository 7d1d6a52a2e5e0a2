/*
 * Runs a host-side live video room screen. onCreate wires the views and a quit-confirmation
 * dialog, reads room id, camera and beauty settings from the intent, then creates the room through
 * ILiveRoomManager. A main-thread handler drives two repeating loops: a network check every 8
 * seconds, and a once-a-second refresh of send rate, link state and elapsed time that starts once
 * the room is joined. Button clicks pass through a fast-click filter before toggling beauty,
 * switching camera or asking to quit. A join failure or room disconnect closes the screen, and
 * onDestroy clears all pending handler work.
 */
package com.jalmezo.jianwei.activity.txlive;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;
import com.tencent.ilivesdk.view.ILiveRootView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 进入房间
 */
public class JionRoomActivity extends AppCompatActivity implements View.OnClickListener, ILiveRoomOption.onExceptionListener, ILiveRoomOption.onRoomDisconnectListener {

    /**
     * Static join-point metadata built once in ajc$preClinit and handed to the click filter on
     * every onClick call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Current beauty state: set from the intent's beauty value once the room is joined, then
     * flipped by each tap on the beauty button.
     */
    private boolean mBeatuyEnable;
    private ILiveRootView mLiveView;
    private int mRoomId;
    private ImageView mIvConnectState;
    private ImageView mIvConnectTime;
    private ImageView mIvConnectBits;
    private TextView mTvConnectState;
    private TextView mTvConnectTime;
    private TextView mTvConnectBits;
    private ImageView mIvBeautyOff;
    private ImageView mIvQuit;
    private AlertDialog mDialog;
    private ImageView mIvBeauty;
    /**
     * Starts true in initData; each camera-switch tap flips it, true selecting camera 1 and false
     * camera 0.
     */
    private boolean mCameraSwitch;
    private ImageView mIvSwitchcamera;
    private int mCameraId;
    /**
     * Result of the latest network check; the one-second status refresh reschedules itself only
     * while this is true.
     */
    private boolean mIsConnect;
    /**
     * Static, so it is shared by every instance of this screen; recomputed on each status refresh
     * and reset to 0 on a successful join.
     */
    private static long mTimekeep;
    private static final String ROOMID = "roomId";
    private static final String BEAUTY = "beauty";
    private static final String CAMERAID = "cameraId";
    private int mBeauty;
    /**
     * Static start time of the current room session, set in the join success callback; elapsed
     * time is measured from it.
     */
    private static long mStartTime;
    /**
     * Message codes for MyHandler: refresh status, show the disconnected state, and run the
     * network check.
     */
    private static final int MSG_UPDATA_STATE = 0;
    private static final int MSG_DISCONNECT = 1;
    private static final int MSG_NET_STATE = 2;
    /**
     * Static shared formatter; initData sets its zone to GMT so an elapsed millisecond count
     * formats as a plain duration.
     */
    private static SimpleDateFormat simpleDateFormat;
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Holds the activity only weakly, so delayed messages still queued do not keep a closed screen
     * reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<JionRoomActivity> mActivity;

        MyHandler(JionRoomActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        public void handleMessage(final Message msg) {
            // The activity has been collected, so the message is dropped and no loop is
            // rescheduled.
            final JionRoomActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATA_STATE:
                    //更新房间状态
                    final ILiveQualityData data = ILiveRoomManager.getInstance().getQualityData();
                    if (data != null) {
                        // The send rate is divided by 8 before the unit is appended, so a rate of
                        // 800 shows as 100.
                        activity.mTvConnectBits.setText(data.getSendKbps() / 8 + "kb/s");
                        // Loss values up to and including 3000 count as stable; anything above
                        // counts as unstable, and the icon and colour follow the same split.
                        if (data.getSendLossRate() <= 3000) {
                            activity.mTvConnectState.setText("连线稳定");
                            activity.mTvConnectState.setTextColor(activity.getResources().getColor(R.color.connectRed));
                            activity.mIvConnectState.setImageResource(R.mipmap.icon_lianxian_on);
                        } else if (data.getSendLossRate() > 3000) {
                            activity.mTvConnectState.setText("连线不稳定");
                            activity.mTvConnectState.setTextColor(activity.getResources().getColor(R.color.connectYellow));
                            activity.mIvConnectState.setImageResource(R.mipmap.icon_lianxian_unstable);
                        }

                        // Elapsed time formatted as a duration: 3725000 ms becomes 01:02:05. The
                        // hour field wraps after 24 hours.
                        mTimekeep = System.currentTimeMillis() - mStartTime;
                        activity.mTvConnectTime.setText(simpleDateFormat.format(new Date(mTimekeep)));
                    }
                    // The refresh stops once the network check clears mIsConnect; MSG_NET_STATE
                    // also removes any queued refresh in that case.
                    if (activity.mIsConnect) {
                        sendEmptyMessageDelayed(MSG_UPDATA_STATE, 1000);
                    }

                    break;
                case MSG_DISCONNECT:
                    activity.mTvConnectState.setText("连线已断开");
                    activity.mTvConnectState.setTextColor(activity.getResources().getColor(R.color.connectGrey));
                    activity.mIvConnectState.setImageResource(R.mipmap.icon_lianxian_off);
                    activity.mTvConnectBits.setText("0.00kb/s");
                    break;
                case MSG_NET_STATE:
                    // Re-checks connectivity; on loss, the pending refresh is cancelled before the
                    // disconnected state is shown, so the refresh cannot overwrite it.
                    activity.mIsConnect = Utils.getInstance().checkNetworkInfo(activity);
                    if (!activity.mIsConnect) {
                        removeMessages(MSG_UPDATA_STATE);
                        sendEmptyMessage(MSG_DISCONNECT);
                        Toast.makeText(activity.getApplicationContext(), "网络连接异常，请退出房间检查网络，重新开启连线...", Toast.LENGTH_SHORT).show();
                    }
                    // Reschedules unconditionally, so the network check repeats every 8 seconds
                    // until onDestroy removes all messages.
                    sendEmptyMessageDelayed(MSG_NET_STATE, 8000);
                    break;
            }
        }
    }

    static {
        ajc$preClinit();
        // HH:mm:ss with an English locale keeps the digits and separators fixed whatever the
        // device language.
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    }

    private static /* synthetic */ void ajc$preClinit() {
        Factory factory = new Factory("JionRoomActivity.java", JionRoomActivity.class);
        // Describes the execution of onClick(View) so the single-click aspect can inspect its
        // arguments.
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.txlive.JionRoomActivity", "android.view.View", "v", "", "void"), 261);
    }

    public void onClick(View view) {
        // Every button click goes through onClickAdvice; onClickBody runs only if the filter lets
        // the click through.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void onClickAdvice(JionRoomActivity jionRoomActivity, View view, JoinPoint joinPoint, SingleClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point's arguments; with no View argument, the click
        // is ignored.
        int length = proceedingJoinPoint.getArgs().length;
        View view2 = null;
        for (int i = 0; i < length; i++) {
            Object obj = proceedingJoinPoint.getArgs()[i];
            if (obj instanceof View) {
                view2 = (View) obj;
                break;
            }
        }
        if (view2 == null) {
            return;
        }
        // When ClickUtil.isFastDoubleClick reports true, the click is logged and dropped instead
        // of handled.
        if (!ClickUtil.isFastDoubleClick(view2))
            onClickBody(jionRoomActivity, view, proceedingJoinPoint);
        else
            Log.d("SingleClickAspect", "fast click filter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jionroom);
        // Order matters: initData passes mLiveView into the room manager, and joinRoom relies on
        // the handler loop that initData starts.
        this.initView();
        this.initData();
        this.joinRoom();
    }

    private void initView() {
        this.mLiveView = this.findViewById(R.id.liveView);
        this.mTvConnectState = this.findViewById(R.id.tv_connect_state);
        this.mTvConnectTime = this.findViewById(R.id.tv_connect_time);
        this.mTvConnectBits = this.findViewById(R.id.tv_connect_bits);
        this.mIvConnectState = this.findViewById(R.id.iv_connect_state);
        this.mIvConnectTime = this.findViewById(R.id.iv_connect_time);
        this.mIvConnectBits = this.findViewById(R.id.iv_connect_bits);
        this.mIvBeautyOff = this.findViewById(R.id.iv_beauty_off);
        this.mIvQuit = this.findViewById(R.id.iv_quit);
        this.mIvBeauty = this.findViewById(R.id.iv_beauty);
        this.mIvSwitchcamera = this.findViewById(R.id.iv_switchcamera);
        this.mIvQuit.setOnClickListener(this);
        this.mIvBeauty.setOnClickListener(this);
        this.mIvSwitchcamera.setOnClickListener(this);
        this.mDialog = new AlertDialog.Builder(this)
                .setTitle("提示") //设置对话框的标题
                .setMessage("确定退出直播连线？") //设置对话框的内容
                //设置对话框的按钮
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JionRoomActivity.this.finish();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }

    private void initData() {
        // The room id arrives as a string extra; a missing or non-numeric value makes
        // Integer.parseInt throw here, before the room is created.
        this.mRoomId = Integer.parseInt(this.getIntent().getStringExtra(ROOMID));
        this.mCameraId = this.getIntent().getIntExtra(CAMERAID, 0);
        this.mBeauty = this.getIntent().getIntExtra(BEAUTY, 0);
        // Registers the single render view with the room manager before the room is created.
        ILiveRoomManager.getInstance().initRootViewArr(new ILiveRootView[]{mLiveView});
        this.mCameraSwitch = true;
        this.mBeatuyEnable = false;
        mIsConnect = true;
        // Without the GMT zone, the device's UTC offset would be added to the elapsed time shown.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Starts the 8-second network check loop at once.
        myHandler.sendEmptyMessage(MSG_NET_STATE);
    }

    private void joinRoom() {
        // 房间参数设置
        final ILiveRoomOption hostOption = new ILiveRoomOption<>()
                // 填入监听器
                .imsupport(false) //关闭IM
                .exceptionListener(this)
                .roomDisconnectListener(this)
                // 填入角色标识
                .controlRole("LiveMaster")
                .cameraId(1)
                .autoSpeaker(false)
                .autoCamera(true)
                .autoMic(true);
        // Intent camera 0 selects option camera 1 and intent camera 1 selects option camera 0; any
        // other value keeps the 1 set in the builder chain.
        if (this.mCameraId == 0) {
            hostOption.cameraId(1);
        } else if (this.mCameraId == 1) {
            hostOption.cameraId(0);
        }
        // 进入房间
        ILiveRoomManager.getInstance().createRoom(this.mRoomId, hostOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger.d("进入房间成功");
                mTimekeep = 0;
                mStartTime = System.currentTimeMillis();
                // Removing first ensures that a repeated success callback cannot start a second
                // one-second loop.
                myHandler.removeMessages(MSG_UPDATA_STATE);
                myHandler.sendEmptyMessage(MSG_UPDATA_STATE);
                // Posted to the handler so the beauty calls and the view visibility change run on
                // the main thread.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBeatuyEnable = mBeauty == 1;
                        if (mBeatuyEnable) {
                            //开启美颜和美白
                            ILiveRoomManager.getInstance().enableBeauty(4.0f);
                            ILiveRoomManager.getInstance().enableWhite(2.0f);
                            mIvBeautyOff.setVisibility(View.VISIBLE);
                        } else {
                            //关闭美颜和美白
                            ILiveRoomManager.getInstance().enableWhite(0.0f);
                            ILiveRoomManager.getInstance().enableBeauty(0.0f);
                            mIvBeautyOff.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onError(String module, int iErrCode, String errInfo) {
                Logger.d("进入房间失败：" + iErrCode + "," + errInfo);
                Toast.makeText(JionRoomActivity.this.getApplicationContext(), "进入房间失败", Toast.LENGTH_SHORT).show();
                JionRoomActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILiveRoomManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILiveRoomManager.getInstance().onPause();
        // Dismissed on pause so the quit prompt does not stay showing while the screen is in the
        // background.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards the lifecycle end to the room manager, then clears the dialog; the null checks
        // in onKeyDown and onClickBody depend on this.
        ILiveRoomManager.getInstance().onDestory();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Removes every pending message and runnable, including the delayed finish posted by
        // onRoomDisconnect.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mDialog != null && !this.mDialog.isShowing()) {
                this.mDialog.show();
            }
            // Back is always consumed; leaving only happens through the dialog's 确定 button, which
            // finishes the activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private static final void onClickBody(final JionRoomActivity jionRoomActivity, final View view, final JoinPoint joinPoint) {
        // Only the three buttons registered in initView reach here.
        switch (view.getId()) {
            case R.id.iv_beauty:
                jionRoomActivity.mBeatuyEnable = !jionRoomActivity.mBeatuyEnable;
                if (jionRoomActivity.mBeatuyEnable) {
                    //开启美颜和美白
                    ILiveRoomManager.getInstance().enableBeauty(4.0f);
                    ILiveRoomManager.getInstance().enableWhite(2.0f);
                    jionRoomActivity.mIvBeautyOff.setVisibility(View.VISIBLE);
                } else {
                    //关闭美颜和美白
                    ILiveRoomManager.getInstance().enableWhite(0.0f);
                    ILiveRoomManager.getInstance().enableBeauty(0.0f);
                    jionRoomActivity.mIvBeautyOff.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_quit:
                // The isShowing check stops repeated quit taps from calling show again on an open
                // dialog.
                if (jionRoomActivity.mDialog != null && !jionRoomActivity.mDialog.isShowing()) {
                    jionRoomActivity.mDialog.show();
                }
                break;
            case R.id.iv_switchcamera:
                jionRoomActivity.mCameraSwitch = !jionRoomActivity.mCameraSwitch;
                if (jionRoomActivity.mCameraSwitch) {
                    ILiveRoomManager.getInstance().switchCamera(1);
                } else {
                    ILiveRoomManager.getInstance().switchCamera(0);
                }
                break;
        }
    }

    @Override
    public void onException(int exceptionID, int errCode, String errMsg) {
        Logger.d("onException：" + errCode + "," + errMsg);
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        Logger.d("onRoomDisconnect：" + errCode + "," + errMsg);
        // Stops the status refresh, shows the disconnected state, then closes the screen after 2
        // seconds so the user can see it.
        myHandler.removeMessages(MSG_UPDATA_STATE);
        myHandler.sendEmptyMessage(MSG_DISCONNECT);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JionRoomActivity.this.finish();
            }
        }, 2000);
    }
}
