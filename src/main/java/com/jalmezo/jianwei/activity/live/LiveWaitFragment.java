/*
 * Runs the waiting screen shown before a live stream starts, where the user can switch camera,
 * flash and beauty filter, share the room to one of four platforms, or start streaming. The host
 * activity supplies the live ID, title and orientation in onAttach and receives every camera and
 * push command through LiveWaitStartPushInterface. onAttach also starts a background fetch of the
 * room info into liveRoomInfo. A share click uses that cached object if it is present; otherwise
 * it fetches again behind a loading dialog and shares once the result arrives. onViewCreated wires
 * only the portrait or the landscape layout, chosen by orientation.
 */
package com.jalmezo.jianwei.activity.live;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.LiveRoomModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.ClickUtil;
import com.jalmezo.jianwei.view.DialogUtil;

public class LiveWaitFragment extends Fragment implements View.OnClickListener {

    private Context mContext;

    private TextView tv_livewait_title;
    private ImageView iv_livewait_qhjt, iv_livewait_sgd, iv_livewait_my, iv_livewait_sp, iv_livewait_hp;
    private Button btn_livewait_ok;

    private String liveID;
    private String title;
    private int orientation;//1-横屏，0-竖屏

    /**
     * The host activity itself, cast in onAttach; every camera, push and exit action is forwarded
     * through it.
     */
    private LiveWaitStartPushInterface liveWait;

    /**
     * Label taken from orientation in onViewCreated; onClick sends livePush("0") for the portrait
     * label and livePush("1") for anything else.
     */
    private String hsp = "竖屏";

    private int qhjt = 0;//0-后置摄像头，1-前置摄像头
    private int sgd = 0;//0-关闭闪光灯，1-开启闪光灯
    private int meiyan = 0;//0-原图，1-美颜

    /**
     * Room info used to build share content; null until a fetch returns a result, and assigned on
     * the background thread by both fetch tasks.
     */
    private LiveRoomModle.LiveRoomInfo liveRoomInfo;

    /**
     * Created in onCreate and shown only by GetFirstLiveInfo1 while a share waits for room info.
     */
    private DialogUtil loadingDialog;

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
        switch (v.getId()) {
            // Both layouts' start buttons land here; for example, orientation 0 sets the portrait
            // label, so the host receives livePush("0").
            case R.id.btn_livewait_ok:
            case R.id.btn_livewait_ok1:
                if ("竖屏".equals(hsp)) {
                    liveWait.livePush("0");
                } else {
                    liveWait.livePush("1");
                }
                break;
            case R.id.iv_livewait_back:
                liveWait.onFinish();
                break;

            case R.id.iv_livewait_qhjt://前后置摄像头切换
                if (qhjt == 0) {
                    qhjt = 1;
                    iv_livewait_qhjt.setImageResource(R.drawable.live_camera1);
                    liveWait.sWAPCamera(1);

                    // Flash is only allowed on the rear camera, so switching to the front one also
                    // turns the flash off and resets its icon.
                    if (1 == sgd){
                        sgd = 0;
                        iv_livewait_sgd.setImageResource(R.drawable.live_light1);
                        liveWait.flashlight(0);
                    }
                } else {
                    qhjt = 0;
                    iv_livewait_qhjt.setImageResource(R.drawable.live_camera);
                    liveWait.sWAPCamera(0);
                }

                break;
            case R.id.iv_livewait_sgd://闪关灯开关
                // Toggles flash only while qhjt is 0, the rear camera; with the front camera the
                // state stays as it is and a toast is shown.
                if (qhjt == 0) {
                    if (sgd == 0) {
                        sgd = 1;
                        iv_livewait_sgd.setImageResource(R.drawable.live_light2);
                        liveWait.flashlight(1);
                    } else {
                        sgd = 0;
                        iv_livewait_sgd.setImageResource(R.drawable.live_light1);
                        liveWait.flashlight(0);
                    }
                } else {
                    Toast.makeText(mContext, "为前置摄像时无法开启闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_livewait_my:
                // The flag, the host callback and the icon flip together, so the icon always
                // matches the last value sent to the host.
                if (meiyan == 0) {
                    meiyan = 1;
                    liveWait.beauty(1);
                    iv_livewait_my.setImageResource(R.drawable.live_beauty1);
                } else {
                    meiyan = 0;
                    liveWait.beauty(0);
                    iv_livewait_my.setImageResource(R.drawable.live_beauty);
                }
                break;

            case R.id.iv_livewait_wxpyq://微信朋友圈
            case R.id.iv_livewait_wxpyq1:
                // Room info may still be loading or may have come back null, so the platform key
                // is passed to a new fetch whose onPostExecute shares when it finishes; each key
                // must match a string checked there.
                if (liveRoomInfo == null) {
                    new GetFirstLiveInfo1().execute("WechatMoments");
                } else {
                    Platform platform1 = ShareSDK.getPlatform(WechatMoments.NAME);
                    showShare(platform1.getName());
                }
                break;
            case R.id.iv_livewait_wx://微信好友
            case R.id.iv_livewait_wx1:
                if (liveRoomInfo == null) {
                    new GetFirstLiveInfo1().execute("Wechat");
                } else {
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    showShare(platform.getName());
                }
                break;
            case R.id.iv_livewait_wb://新浪微博
            case R.id.iv_livewait_wb1:
                if (liveRoomInfo == null) {
                    new GetFirstLiveInfo1().execute("SinaWeibo");
                } else {
                    Platform platform2 = ShareSDK.getPlatform(SinaWeibo.NAME);
                    showShare(platform2.getName());
                }

                break;
            case R.id.iv_livewait_qq://QQ
            case R.id.iv_livewait_qq1:
                if (liveRoomInfo == null) {
                    new GetFirstLiveInfo1().execute("QQ");
                } else {
                    Platform platform3 = ShareSDK.getPlatform(QQ.NAME);
                    showShare(platform3.getName());
                }

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // The host must be a LiveWaitActivity2 that also implements LiveWaitStartPushInterface, or
        // these casts throw. These values are read here because onViewCreated, which runs later,
        // needs title and orientation.
        liveID = ((LiveWaitActivity2) context).getLiveID();
        title = ((LiveWaitActivity2) context).getTitles();
        orientation = ((LiveWaitActivity2) context).getOrientation();
        liveWait = (LiveWaitStartPushInterface) context;

        // Prefetches room info as soon as the fragment attaches, so a later share click usually
        // finds liveRoomInfo already set and skips the loading dialog.
        new GetFirstLiveInfo().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so mContext is already set when the dialog is built.
        loadingDialog = new DialogUtil(mContext, "加载中，请稍后~");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.livewait_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout rl_livewait_sp = view.findViewById(R.id.rl_livewait_sp);
        RelativeLayout rl_livewait_hp = view.findViewById(R.id.rl_livewait_hp);
        // Orientation 0 shows the portrait container and any other value shows the landscape one.
        // Only the visible container's share icons and start button get listeners, and the title
        // and button fields point at that container's views.
        if (orientation == 0) {
            hsp = "竖屏";
            rl_livewait_sp.setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_livewait_wxpyq).setOnClickListener(this);
            view.findViewById(R.id.iv_livewait_wx).setOnClickListener(this);
            view.findViewById(R.id.iv_livewait_wb).setOnClickListener(this);
            view.findViewById(R.id.iv_livewait_qq).setOnClickListener(this);

            tv_livewait_title = view.findViewById(R.id.tv_livewait_title);
            tv_livewait_title.setText(title);

            btn_livewait_ok = view.findViewById(R.id.btn_livewait_ok);
            btn_livewait_ok.setOnClickListener(this);
        } else {
            hsp = "横屏";
            rl_livewait_hp.setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_livewait_wxpyq1).setOnClickListener(this);
            view.findViewById(R.id.iv_livewait_wx1).setOnClickListener(this);
            view.findViewById(R.id.iv_livewait_wb1).setOnClickListener(this);
            view.findViewById(R.id.iv_livewait_qq1).setOnClickListener(this);

            tv_livewait_title = view.findViewById(R.id.tv_livewait_title1);
            tv_livewait_title.setText(title);

            btn_livewait_ok = view.findViewById(R.id.btn_livewait_ok1);
            btn_livewait_ok.setOnClickListener(this);
        }

        // The back, camera, flash and beauty controls are shared by both layouts, so they are
        // wired whatever the orientation.
        ImageView iv_livewait_back = view.findViewById(R.id.iv_livewait_back);
        iv_livewait_back.setOnClickListener(this);

        iv_livewait_qhjt = view.findViewById(R.id.iv_livewait_qhjt);
        iv_livewait_qhjt.setOnClickListener(this);

        iv_livewait_sgd = view.findViewById(R.id.iv_livewait_sgd);
        iv_livewait_sgd.setOnClickListener(this);

        iv_livewait_my = view.findViewById(R.id.iv_livewait_my);
        iv_livewait_my.setOnClickListener(this);
    }

    /**
     * 自定义异步任务，预先获取直播间信息
     */
    private class GetFirstLiveInfo extends AsyncTask<String, Void, LiveRoomModle.LiveRoomInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Stores the result straight into liveRoomInfo; the pre and post steps do nothing, so this
         * prefetch runs with no dialog.
         */
        @Override
        protected LiveRoomModle.LiveRoomInfo doInBackground(String... strings) {
            liveRoomInfo = WebServices.GetFirstLiveInfo(mContext, liveID);


            return liveRoomInfo;
        }

        @Override
        protected void onPostExecute(LiveRoomModle.LiveRoomInfo result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Fetches room info for one pending share. The platform key arrives as the first execute
     * argument, and a loading dialog is shown for the length of the fetch.
     */
    private class GetFirstLiveInfo1 extends AsyncTask<String, Void, LiveRoomModle.LiveRoomInfo> {
        String param;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected LiveRoomModle.LiveRoomInfo doInBackground(String... strings) {
            // Kept in a field so onPostExecute, which runs on the UI thread, knows which platform
            // was clicked.
            param = strings[0];
            liveRoomInfo = WebServices.GetFirstLiveInfo(mContext, liveID);


            return liveRoomInfo;
        }

        @Override
        protected void onPostExecute(LiveRoomModle.LiveRoomInfo result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // showShare relies on liveRoomInfo being non-null, so nothing is shared without it.
            if (liveRoomInfo == null) {
                return;
            }
            // A key that matches none of these four branches closes the dialog and shares nothing.
            if ("WechatMoments".equals(param)) {
                Platform platform1 = ShareSDK.getPlatform(WechatMoments.NAME);
                showShare(platform1.getName());
            } else if ("Wechat".equals(param)) {
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                showShare(platform.getName());
            } else if ("SinaWeibo".equals(param)) {
                Platform platform2 = ShareSDK.getPlatform(SinaWeibo.NAME);
                showShare(platform2.getName());
            } else if ("QQ".equals(param)) {
                Platform platform3 = ShareSDK.getPlatform(QQ.NAME);
                showShare(platform3.getName());
            }
        }
    }

    /**
     * Builds a OnekeyShare from liveRoomInfo for one platform. For SinaWeibo and QQ it first
     * overwrites share_live_url with share_zswh_live_url; that assignment changes the cached
     * object, so later shares to any platform use the replaced URL.
     */
    private void showShare(String platformToShare) {
        OnekeyShare oks = new OnekeyShare();
        if (platformToShare == SinaWeibo.NAME) {
            liveRoomInfo.share_live_url = liveRoomInfo.share_zswh_live_url;
        } else if (platformToShare == QQ.NAME) {
            liveRoomInfo.share_live_url = liveRoomInfo.share_zswh_live_url;
        }
        // Every caller in this class passes a platform name, so in practice the platform is always
        // set here.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The title, title link, page URL and image all come from the same liveRoomInfo fields, so
        // a share shows that room's data.
        oks.setTitle(liveRoomInfo.title);
        oks.setTitleUrl(liveRoomInfo.share_live_url); // 标题的超链接分享的时候会用到
        // text是分享文本
        if (platformToShare == SinaWeibo.NAME) {
            // Weibo text carries the link inline, for example intro "abc" and URL u give "abc u";
            // other platforms get the intro alone.
            oks.setText(liveRoomInfo.live_intro + " " + liveRoomInfo.share_live_url);
        } else {
            oks.setText(liveRoomInfo.live_intro);
        }
        // imageUrl是图片的网络路径
        oks.setImageUrl(liveRoomInfo.group_pic_url);
        oks.setUrl(liveRoomInfo.share_live_url);

        // Opens the share flow using the host activity's context stored in onAttach.
        oks.show(mContext);
    }

}
