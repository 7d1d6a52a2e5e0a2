/*
 * Shows a full-screen camera preview while it fetches the user's live rooms and signs in to the
 * live SDK, then lists the rooms so one can be joined. onCreate opens the camera from a delayed
 * thread and starts GetTxRoom. The fetch result either shows an overlay (no room or a failed
 * request, recorded in nullButten) or sends the user id and signature to myHandler, which calls
 * iLiveLogin and retries on error while i is below 3. A successful login sets mIsLogin and fills
 * the list through FastliveAdapter, whose connect buttons open JionRoomActivity with the room
 * number and the camera and beauty toggles. onPause stops the camera and onResume reopens it after
 * a delay.
 */
package com.jalmezo.jianwei.activity.txlive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.surfaceutil.CameraInterface;
import com.jalmezo.jianwei.activity.surfaceutil.CameraSurfaceView;
import com.jalmezo.jianwei.activity.surfaceutil.DisplayUtil;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.modle.TxRoomListModle;
import com.jalmezo.jianwei.modle.TxRoomModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.view.DialogUtil;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.List;

/**
 * 马上开播的子Activity
 */

public class FastLiveWaitActivity extends Activity implements CameraInterface.CamOpenOverCallback {

    /**
     * Same object as this, kept so inner classes and callbacks can pass the activity as a context.
     */
    private FastLiveWaitActivity me;
    private List<TxRoomListModle> txLiveRooms;
    private DialogUtil loadingDialog;
    /**
     * Holds the last login request sent to myHandler; each successful room fetch replaces it.
     */
    private Message msg;
    private RelativeLayout rl_fastlive_null;
    private ImageView iv_fastlive_icon;
    private TextView tv_fastlivewait_null;
    private ListView lv_fastlivewait;
    //摄像头控件
    CameraSurfaceView surfaceView = null;
    /**
     * Screen size in pixels, set by initViewParams; cameraHasOpened passes it to doStartPreview,
     * so it is null until initViewParams has run.
     */
    private Point p;
    /**
     * Screen height divided by width, e.g. 1920 / 1080 ≈ 1.78 on a portrait 1080×1920 screen; it
     * stays -1 until initViewParams runs.
     */
    float previewRate = -1f;
    /**
     * Used only to post and cancel the openCamera runnable.
     */
    private Handler mHandler = new Handler();
    private ImageView iv_fastlivewait_back, iv_fastlivewait_qhjt, iv_fastlivewait_my,iv_beauty_off;
    //翻转
    public int swap = 0;
    //美颜
    public int beauty = 0;
    /**
     * Records which overlay is showing: "isnull" when no room is assigned, "net" after a failed
     * fetch; while it is still empty, a tap on the overlay does nothing.
     */
    public String nullButten = "";

    /**
     * Set only by the login callbacks; room rows ignore taps until it is true.
     */
    boolean mIsLogin;
    /**
     * Counts login retries for the life of the activity and is never reset, so logins started by
     * later overlay retries share the same budget.
     */
    int i = 0;
    /**
     * Becomes true at the first onPause and is never cleared, so every later onResume reopens the
     * camera.
     */
    boolean paused;
    /**
     * Posted by onResume and removed in onPause, so a pause within the 500 ms delay cancels the
     * open that the earlier resume scheduled.
     */
    private Runnable openCamera = new Runnable() {
        @Override
        public void run() {
            CameraInterface.getInstance().doOpenCamera(FastLiveWaitActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastlivewait);
        // Opens the camera off the main thread after 500 ms; cameraHasOpened then needs p and
        // previewRate, which initViewParams sets at the end of onCreate.
        new Thread() {
            @Override
            public void run() {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // onPause stops the camera, and onResume opens it again the same way.
                CameraInterface.getInstance().doOpenCamera(FastLiveWaitActivity.this);
            }
        }.start();
        MiniApplication.getInstance().addActivity(this);
        me = this;
        // Shown by GetTxRoom before the request, and dismissed either in a failure branch there or
        // by the login callbacks once login ends.
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        initUI();
        // Runs the room fetch in the background; the list stays empty until both the fetch and the
        // login succeed.
        new GetTxRoom().execute();
        initViewParams();
    }


    /**
     * 初始化
     */
    private void initUI() {
        // 控件初始化
        ((RelativeLayout) findViewById(R.id.rl_fastlivewait_null)).setOnClickListener(new BtnListeners());
        rl_fastlive_null = (RelativeLayout) findViewById(R.id.rl_fastlive_null);
        iv_fastlive_icon = (ImageView) findViewById(R.id.iv_fastlive_icon);
        tv_fastlivewait_null = (TextView) findViewById(R.id.tv_fastlivewait_null);
        lv_fastlivewait = (ListView) findViewById(R.id.lv_fastlivewait);
        surfaceView = (CameraSurfaceView) findViewById(R.id.sv_fastlivewait);
        iv_fastlivewait_back = (ImageView) findViewById(R.id.iv_fastlivewait_back);
        iv_fastlivewait_back.setOnClickListener(new BtnListeners());
        iv_fastlivewait_qhjt = (ImageView) findViewById(R.id.iv_fastlivewait_qhjt);
        iv_fastlivewait_qhjt.setOnClickListener(new BtnListeners());
        iv_fastlivewait_my = (ImageView) findViewById(R.id.iv_fastlivewait_my);
        iv_fastlivewait_my.setOnClickListener(new BtnListeners());
        iv_beauty_off=(ImageView)findViewById(R.id.iv_beauty_off);



        mIsLogin = false;
    }

    // 获取腾讯直播间
    private class GetTxRoom extends AsyncTask<String, Void, TxRoomModle.TxRoomModles> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected TxRoomModle.TxRoomModles doInBackground(String... strings) {
            // Network call off the main thread; a null result counts as a network failure, while a
            // result with a null userSig means no room is available.
            TxRoomModle.TxRoomModles result = WebServices.GetTxRoom(me);
            return result;
        }

        @Override
        protected void onPostExecute(TxRoomModle.TxRoomModles txRoomModles) {
            super.onPostExecute(txRoomModles);
            if (txRoomModles != null) {
                if (txRoomModles.userSig != null) {
                    // a retry from the network error overlay succeeded, so the overlay goes
                    rl_fastlive_null.setVisibility(View.GONE);
                    // Kept for the adapter that is built only after login succeeds.
                    txLiveRooms = txRoomModles.txLiveRooms;

                    // The login uses the stored reporterId, read with an empty string as the
                    // default.
                    String userId = AppConfig.getInstance().readConfig("reporterId", "");
                    String userSig = txRoomModles.userSig;

                    msg = new Message();
                    Bundle bundle = new Bundle();

                    bundle.putString("userId", userId);
                    bundle.putString("sig", userSig);
                    msg.setData(bundle);
                    msg.what = 1;
                    // Login is handed to myHandler instead of being called directly. That way the
                    // retry in onError can post the same data again without running the network
                    // request a second time.
                    myHandler.sendMessage(msg);

                } else {
                    // Tells the overlay click handler to close the activity instead of retrying.
                    nullButten = "isnull";
                    tv_fastlivewait_null.setText("您暂无可用房间，点击返回");
                    iv_fastlive_icon.setImageDrawable(getDrawable(R.mipmap.icon_room));
                    rl_fastlive_null.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                }
            } else {
                // Tells the overlay click handler to run GetTxRoom again.
                nullButten = "net";
                tv_fastlivewait_null.setText("互联网网络异常，点击重试");
                iv_fastlive_icon.setImageDrawable(getDrawable(R.mipmap.icon_network));
                rl_fastlive_null.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        }
    }

    private class BtnListeners implements View.OnClickListener {
        public void onClick(View view) {
            // 过滤快速重复点击
            if (view == null) {
                return;
            }
            // Drops the click when ClickUtil reports it as a fast repeat of an earlier one.
            if (ClickUtil.isFastDoubleClick(view)) {
                Log.d("SingleClickAspect", "fast click filter");
                return;
            }

            switch (view.getId()) {
                case R.id.iv_fastlivewait_back://返回按钮
                    finish();

                    break;
                case R.id.iv_fastlivewait_qhjt://切换摄像头
                    // cutCamera receives the old value and then swap flips: the first tap passes 0
                    // and leaves swap at 1, the next passes 1 and leaves 0; the current value goes
                    // to JionRoomActivity as cameraId.
                    CameraInterface.getInstance().cutCamera(swap);
                    if (swap == 0) {
                        swap = 1;
                    } else {
                        swap = 0;
                    }
                    break;
                case R.id.iv_fastlivewait_my://美颜
                    // Only the iv_beauty_off image and the flag change here; beauty 1 means that
                    // image is visible, and the flag reaches JionRoomActivity as the beauty extra.
                    if(beauty == 0){
                        iv_beauty_off.setVisibility(View.VISIBLE);
                        beauty = 1;
                    }else{
                        iv_beauty_off.setVisibility(View.GONE);
                        beauty = 0;
                    }

                    break;
                // One overlay serves both failure kinds; nullButten decides what a tap does.
                case R.id.rl_fastlivewait_null:
                    if ("isnull".equals(nullButten)) {
                        //暂未分配房间，返回上级目录
                        finish();
                    } else if ("net".equals(nullButten)) {
                        //网络异常，重新获取
                        new GetTxRoom().execute();
                    }
                    break;
            }

        }
    }

    /**
     * 初始化surfaceview的宽和高
     */
    private void initViewParams() {
        // Stretches the preview to the full screen and takes the aspect ratio from the same size;
        // onResume calls this again, so p and previewRate follow the current screen metrics.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        previewRate = (float) p.y / p.x;
        surfaceView.setLayoutParams(params);
    }


    @Override
    public void cameraHasOpened() {
        // Starts the preview once CameraInterface reports the camera open, using the screen size
        // and ratio from initViewParams.
        SurfaceHolder surfaceHolder = surfaceView.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(surfaceHolder, previewRate, p);
    }

    /**
     * liveSdk直播登录
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; it carries the user id and signature, either from
            // GetTxRoom or from a retry in onError.
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    final String userId = data.getString("userId");
                    final String userSig = data.getString("sig");
                    // The callback decides what the user sees: success fills the list, and an
                    // error either retries or ends in a toast once i reaches 3.
                    ILiveLoginManager.getInstance().iLiveLogin(userId, userSig, new ILiveCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Logger.d("登录成功");
                            mIsLogin = true;
                            //登录成功，渲染列表
                            loadingDialog.dismiss();
                            // txLiveRooms comes from the last successful GetTxRoom, so the list
                            // shows the rooms that arrived with this signature.
                            FastliveAdapter adapter = new FastliveAdapter(txLiveRooms);
                            lv_fastlivewait.setAdapter(adapter);
                            loadingDialog.dismiss();

                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            Logger.d("登录失败");
                            mIsLogin = false;
                            if (i < 3) {
                                // The handled Message has been recycled, so a new one carries the
                                // same userId and sig back into handleMessage with what == 1, and
                                // the login is retried; i caps this at three extra attempts.
                                Message retry = myHandler.obtainMessage(1);
                                retry.setData(data);
                                myHandler.sendMessage(retry);
                                i++;
                            } else {
                                // With the retries used up, the dialog closes, the list stays
                                // empty and mIsLogin stays false, so no room can be joined.
                                loadingDialog.dismiss();
                                Toast.makeText(me, "连线直播服务繁忙，请稍后再试。", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the screen size and ratio before any reopened camera reads them.
        initViewParams();
        // After a pause the camera opens again half a second on, as in onCreate.
        if (paused) {
            mHandler.postDelayed(openCamera, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Cancels a reopen still pending from onResume before the camera stops, so the camera
        // cannot open again after this pause.
        mHandler.removeCallbacks(openCamera);
        CameraInterface.getInstance().doStopCamera();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent instead of the one that started the activity.
        setIntent(intent);
    }

    /**
     * 适配器
     */
    class FastliveAdapter extends BaseAdapter {
        /**
         * Holds the list given to the constructor; counts and rows are read from it directly.
         */
        List<TxRoomListModle> txRoomListModles;

        public FastliveAdapter(List<TxRoomListModle> txRooms) {
            this.txRoomListModles = txRooms;
        }

        @Override
        public int getCount() {
            return this.txRoomListModles.size();
        }

        @Override
        public Object getItem(int position) {
            return this.txRoomListModles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and gets a holder; a recycled row reuses the holder stored in
            // its tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.view_list_fastlive, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TxRoomListModle modle = this.txRoomListModles.get(position);
            holder.list_fastlive_roomname.setText(modle.txLiveRoomName);
            // The listener is set again on every bind, so a recycled row always joins the room now
            // at its position.
            holder.list_fastlive_connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 过滤快速重复点击
                    if (v == null) {
                        return;
                    }
                    if (ClickUtil.isFastDoubleClick(v)) {
                        Log.d("SingleClickAspect", "fast click filter");
                        return;
                    }
                    // Taps before login succeeds are ignored.
                    if (mIsLogin) {

                        // The activity finishes before JionRoomActivity starts, so this screen is
                        // not left on the back stack under the room.
                        finish();//关闭当前页面
                        Intent intent = new Intent(FastLiveWaitActivity.this, JionRoomActivity.class);
                        // swap and beauty carry the camera and beauty toggles chosen on this
                        // screen.
                        intent.putExtra("roomId", modle.txLiveRoomNum);
                        intent.putExtra("cameraId", swap);
                        intent.putExtra("beauty", beauty);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView list_fastlive_roomname;
            LinearLayout list_fastlive_connect;

            public ViewHolder(View convertView) {
                list_fastlive_roomname = (TextView) convertView.findViewById(R.id.list_fastlive_roomname);
                list_fastlive_connect = (LinearLayout) convertView.findViewById(R.id.list_fastlive_connect);
                // Storing the holder as the view's tag is what lets getView find it again on
                // recycled rows.
                convertView.setTag(this);
            }
        }
    }
}
