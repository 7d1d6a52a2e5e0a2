/*
 * Runs the startup screen: it loads the launch-image settings cached by AppConfig in the "config"
 * preferences, fetches module and privacy settings over the network, and decides when to move on
 * to MianActivity. On a first run, getPermission waits for the privacy fetch. It is called
 * directly unless the server asks for the dialog, and in that case only the dialog's enter button
 * calls it. Once permissions are settled, await posts message 2 to myHandler a second later.
 * Message 2 either shows the cached launch image under a TimeCount countdown or leaves at once;
 * the countdown's onFinish, the skip and launch-image listeners and the back key can each end the
 * screen. Launch-image downloads report back through messages 3 and 4 on the same handler, so the
 * fetched settings are saved on the main thread.
 */
package com.jalmezo.jianwei.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.video.MiniApplication;
import com.jalmezo.jianwei.modle.ConfigModle;
import com.jalmezo.jianwei.modle.LaunchConfigModle;
import com.jalmezo.jianwei.modle.Privacy;
import com.jalmezo.jianwei.modle.StartPageBean;
import com.jalmezo.jianwei.modle.VersionModle;
import com.jalmezo.jianwei.net.RetrafitServices;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.DownImageService;
import com.jalmezo.jianwei.service.DownLoadService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Constant;
import com.jalmezo.jianwei.util.ImageDownLoadCallBack;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.PrivacyDialog;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed with the permission request; the EasyPermissions callbacks below ignore
     * the code they get back.
     */
    private final int RC_CAMERA_AND_LOCATION=1;
    /**
     * Alias for this, read by the inner classes and by the Splash*Click listeners in this package.
     */
    SplashActivity me;
    private boolean isLogin ;
    private Utils utils;
    /**
     * Read by the affirm branch of onActivityResult for the download URL and for whether the
     * update is forced.
     */
    private VersionModle.Version version;
    /**
     * Push client id; it replaces the stored value in onCreate and is sent with the launch-config
     * request.
     */
    private String deviceId;
    private String userToken;
    private TextView tv_splash_time;
    /**
     * Cached link that SplashLaunchClick opens in AdActivity when launchType is 2.
     */
    String adUrl;
    int launchType;//启动图类型（1跳转页面 2跳转链接）
    String type;//跳转页面的类型
    String launchUrl;//启动图Url
    private String launchpath;
    int launchLiveId;//直播间id
    String launchGroupId;//群组id
    int isValid;//是否有效1有效 0无效
    int isShowSkip;//是否显示跳过按钮 1显示 0不显示
    int skipTime;//倒计时（秒）
    ImageView iv_splash;
    RelativeLayout rl_splash_launch;
    ImageView iv_splash_launch;
    RelativeLayout rl_splash_hop;//跳过
    RelativeLayout rl_splash_gg;//倒计时
    /**
     * Singleton over the "config" preferences, initialised in onCreate before any read or write in
     * this class.
     */
    AppConfig config;
    private String clientid;
    // 弹出Dialog USer Policy
    SharedPreferences privacyShared;
    /**
     * Agreement from the last privacy fetch; showDialogPrivacy and its link spans read it, and it
     * is set before the dialog is shown.
     */
    Privacy privacyData;
    /**
     * True once the user has accepted the privacy dialog on an earlier run; getPermission then
     * starts from onCreate, and the fetch callbacks must not call it a second time.
     */
    boolean isReadPrivacy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        me=this;
        initView();

        MiniApplication.getInstance().addActivity(this);
        // This file backs AppConfig, and its editor is handed over together with it.
        SharedPreferences sharedPreferences =this.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        //设置状态栏为白底黑字
        utils =  Utils.getInstance();
        utils.StatusBarLightMode(me);
        config=AppConfig.getInstance();
        config.initConfig(sharedPreferences,editor);
        deviceId=config.readConfig("deviceId","");
        // The stored id is read but then replaced by the push client id. An empty client id is not
        // saved, so the old id stays on disk while the field holds the empty value.
        deviceId= PushManager.getInstance().getClientid(this);
        if (!TextUtils.isEmpty(deviceId)){
            config.saveConfig("deviceId",deviceId);
            Logger.e("deviceId",deviceId);
        }
        // Screen width in pixels, saved as a string, e.g. 1080 becomes "1080".
        config.saveConfig("deviceWidth",width+"");
        isLogin=config.readConfig("isLogin",false);
        clientid= config.readConfig("clientid","0");
        // Launch-image settings saved by an earlier run. Case 2 of myHandler decides from these
        // fields alone, so an image fetched during this run only shows on a later start.
        launchUrl= config.readConfig("launchUrl", "");
        isValid=config.readConfig("isValid", 0);
        isShowSkip=config.readConfig("isShowSkip", 0);
        skipTime= config.readConfig("skipTime", 0);
        launchType= config.readConfig("launchType", 0);
        adUrl=config.readConfig("adUrl","");
        launchpath=config.readConfig("launchpath","");
        type=config.readConfig("type","");
        launchLiveId=config.readConfig("launchLiveId",0);
        launchGroupId=config.readConfig("launchGroupId","");
        // Clears the update-download flag on each start, so onActivityResult starts
        // DownLoadService at most once per launch of this screen.
        config.saveConfig("IsAppServer",false);
        // Runs alongside the rest of startup; its result is only saved, and nothing here waits for
        // it.
        new ConfigTask().execute();

        privacyShared = getSharedPreferences("PrivacySp", Context.MODE_PRIVATE);
        isReadPrivacy = privacyShared.getBoolean("PrivacyIsRead", false);

        getPrivacyData();

        // A user who accepted earlier skips the dialog; the fetch below still runs and refreshes
        // the cached privacy texts.
        if(isReadPrivacy){
            getPermission();
        }

    }

    /**
     * Fetches the privacy agreement and caches its tip and both URLs in PrivacySp. For a user who
     * has not accepted yet, every outcome except a shown dialog calls getPermission: an error, a
     * null body, a null agreement, or isShow other than 1.
     */
    private void getPrivacyData() {
        addSubscription(RetrafitServices.getHttpInterface()
                .getPrivacy()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StartPageBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch must still move a first-time user on, or the splash would
                        // never reach await.
                        if(!isReadPrivacy){
                            getPermission();
                        }
                    }

                    @Override
                    public void onNext(StartPageBean startPageBean) {
                        if (startPageBean != null){
                            privacyData = startPageBean.getAgreement();
                            if (privacyData != null){
                                privacyShared.edit().putString("PrivacyData",privacyData.getPrivacyTip())
                                        .putString("PrivacyAgreementUrl", privacyData.getAgreementUrl())
                                        .putString("PrivacyUrl", privacyData.getPrivacyUrl()).commit();
                                // isShow 1 asks for the dialog; getPermission is then left to
                                // SplashEnterClick.
                                if(privacyData.getIsShow() == 1 && !isReadPrivacy){
                                    showDialogPrivacy();
                                }else {
                                    if(!isReadPrivacy){
                                        getPermission();
                                    }
                                }
                            }else {
                                if(!isReadPrivacy){
                                    getPermission();
                                }
                            }
                        }else {
                            if(!isReadPrivacy){
                                getPermission();
                            }
                        }
                    }
                }));

    }

    /**
     * Package-visible so SplashEnterClick can call it after the dialog. With every permission in
     * Constant.permissionManifest already granted it goes straight to await. Otherwise the answer
     * comes back through onRequestPermissionsResult to the callbacks at the end of the class.
     */
    final void  getPermission() {
        if (EasyPermissions.hasPermissions(me, Constant.permissionManifest)) {
            //已经打开权限
            await();
        } else {
            //没有打开相关权限、申请权限
            EasyPermissions.requestPermissions(this,getString(R.string.permission), RC_CAMERA_AND_LOCATION, Constant.permissionManifest);
        }
    }

    /**
     * Shows PrivacyDialog with two blue, clickable, non-underlined phrases, key1 and key2, that
     * open the agreement and privacy URLs in ModUserWebActivity. It is called only from onNext
     * after privacyData was checked non-null.
     */
    private void showDialogPrivacy() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tvMessage = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        dialog.show();
        String dataTips = getResources().getString(R.string.privacy_tips);
        // A server-supplied tip replaces the bundled text. A tip missing key1 or key2 falls back to
        // the bundled text, because indexOf returns -1 on a miss and setSpan would then get a negative start.
        if(!TextUtils.isEmpty(privacyData.getPrivacyTip())){
            dataTips = privacyData.getPrivacyTip();
        }
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        if(dataTips.indexOf(key1) < 0 || dataTips.indexOf(key2) < 0){
            dataTips = getResources().getString(R.string.privacy_tips);
        }
        // Both keys now occur in the text, and only the first match of each is styled; e.g. key1
        // found at index 10 with length 6 covers 10 to 16.
        final int linkStart1 = dataTips.indexOf(key1);
        final int linkStart2 = dataTips.indexOf(key2);
        SpannableString spannableString = new SpannableString(dataTips);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.linkBlue)), linkStart1, linkStart1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.linkBlue)), linkStart2, linkStart2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Agreement link: opens the cached agreement URL with a fixed title. The second
                // span does the same for the privacy URL.
                Intent intent = new Intent(SplashActivity.this,ModUserWebActivity.class);
                intent.putExtra("url",privacyData.getAgreementUrl());
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, linkStart1, linkStart1 + key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置不带下划线

        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this,ModUserWebActivity.class);
                intent.putExtra("url",privacyData.getPrivacyUrl());
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        }, linkStart2, linkStart2 + key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the tint a pressed ClickableSpan would show;
        // LinkMovementMethod is what delivers taps to the spans.
        tvMessage.setHighlightColor(Color.TRANSPARENT);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(spannableString);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog takes 90% of the screen width, e.g. 1080 px gives 972.
        p.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(p);
        // Exit closes the splash without recording acceptance; enter records it and continues with
        // getPermission.
        btnExit.setOnClickListener(new SplashDismissClick(this,dialog));
        btnEnter.setOnClickListener(new SplashEnterClick(this,dialog));



    }



    /**
     * Binds the views that case 2 of myHandler switches between: the default image iv_splash and
     * the launch-image layout with its skip and countdown parts.
     */
    public void initView(){
        iv_splash= (ImageView) findViewById(R.id.iv_splash);
        rl_splash_launch= (RelativeLayout) findViewById(R.id.rl_splash_launch);
        iv_splash_launch= (ImageView) findViewById(R.id.iv_splash_launch);
        ImageView iv_splash_bottom= (ImageView) findViewById(R.id.iv_splash_bottom);
        rl_splash_hop=(RelativeLayout)findViewById(R.id.rl_splash_hop);
        rl_splash_gg= (RelativeLayout) findViewById(R.id.rl_splash_gg);
        tv_splash_time= (TextView) findViewById(R.id.tv_splash_time);
    }
    /**
     * Waits one second, then lets case 2 of myHandler decide what to show; onDestroy drops the
     * message if the activity goes first.
     */
    private void await() {
        Message msg=new Message();
        msg.what=2;
        myHandler.sendMessageDelayed(msg,1000);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==10){
            String tag=data.getStringExtra("tag");
            Logger.e("tag>>>>>>>>>>>>>>>>",tag);
            if("cancel".equals(tag)){
                Intent intent = new Intent(getApplicationContext(),MianActivity.class);
                startActivity(intent);
                Logger.e("clientid>>>>>>>>>>>>>>>>",clientid);
                finish();
            }
            if("out".equals(tag)){
                finish();
            }
            if("affirm".equals(tag)) {
                // True means a download was already started during this launch, so a second affirm
                // only shows the toast.
                if (config.readConfig("IsAppServer", false)) {
                    Toast.makeText(me, "正在下载最新版本，请稍候。。。", Toast.LENGTH_LONG).show();
                } else {
                    config.saveConfig("IsAppServer", true);
                    Intent intent = new Intent(me, DownLoadService.class);
                    intent.putExtra("downUrl", version.downUrl);
                    startService(intent);
                    // isForce 0 keeps the user here with a toast; any other value opens
                    // MianActivity right after starting the service.
                    if (version.isForce == 0) {
                        Toast.makeText(me, "正在下载最新版本，请稍候。。。", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent2 = new Intent(getApplicationContext(), MianActivity.class);
                        startActivity(intent2);
                        Logger.e("clientid>>>>>>>>>>>>>>>>", clientid);
                        finish();
                    }
                }
            }
        }
    }
    /**
     * Drives the countdown label and opens MianActivity when time runs out. With skipTime 0 it is
     * built with 0 ms and finishes at once on start.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            Intent intent = new Intent(getApplicationContext(),MianActivity.class);
            startActivity(intent);
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished){
            // Whole seconds, truncated: 2999 ms left shows "2s".
            tv_splash_time.setText(millisUntilFinished/1000+"s");
        }
    }
    /**
     * Set only in case 2 of myHandler. The skip, launch-image and back-key handlers cancel it so
     * onFinish does not open MianActivity as well.
     */
    TimeCount time;
    /**
     * Fetches module settings for "Android" off the main thread and saves the article add and edit
     * entries. A null list saves nothing, and when several entries share an action the last one
     * wins.
     */
    private  class ConfigTask extends AsyncTask<Void, Void,List<ConfigModle.Config>>{
        @Override
        protected  List<ConfigModle.Config> doInBackground(Void... params) {
            return WebServices.getModuleConfig(me,"Android");
        }
        @Override
        protected void onPostExecute( List<ConfigModle.Config> list) {
            super.onPostExecute(list);
            Logger.e("--------------------getModuleConfig",(list==null)+"");
            if (list!=null){
                for (int i = 0; i < list.size(); i++) {
                    if("article".equals(list.get(i).module)){
                        Logger.e("--------------------getModuleConfig1",list.get(i).toString());
                        if ("add".equals(list.get(i).action)){
                            Logger.e("--------------------getModuleConfig2",list.get(i).toString());
                            ConfigModle.Config articleAddData = list.get(i);
                            // Stored as one comma-joined string, e.g. appMinVersion 3, title "T",
                            // intro "I" gives "3,T,I".
                            config.saveConfig("articleAdd",articleAddData.appMinVersion+","+articleAddData.title+","+articleAddData.intro);
                        } else if("edit".equals(list.get(i).action)){
                            Logger.e("--------------------getModuleConfig3",list.get(i).toString());
                            ConfigModle.Config articleEditData = list.get(i);
                            config.saveConfig("articleEdit",articleEditData.appMinVersion+","+articleEditData.title+","+articleEditData.intro);
                        }
                    }
                }
            }
        }
    }
    /**
     * Fetches launch-image settings for this device. When the image file is not on disk it
     * downloads it and leaves saving to case 3 of myHandler; when the file is there it saves the
     * settings at once. Either way the new values apply from the next start, because onCreate has
     * already read the old ones.
     */
    private class LaunchConfig extends AsyncTask<Void, Void,LaunchConfigModle.LaunchConfig>{
        @Override
        protected  LaunchConfigModle.LaunchConfig doInBackground(Void... params) {
            // Also kept in the launchConfig field, because case 3 of myHandler reads
            // me.launchConfig after the download.
            launchConfig = WebServices.getLaunchConfig(me,"Android",deviceId);
            return launchConfig;
        }
        @Override
        protected void onPostExecute( LaunchConfigModle.LaunchConfig launchConfig) {
            super.onPostExecute(launchConfig);
            if(launchConfig!=null){
                if (launchConfig.launchUrl != null&&!launchConfig.launchUrl.isEmpty()){
                    // The file name is the last path segment of the launchUrl field, e.g.
                    // "img/2/abc.png" gives "abc.png", looked up in the app's external files
                    // directory "mounted".
                    String [] launchUrls = launchUrl.split("/");
                    File f= new File(getExternalFilesDir("mounted").getPath(), launchUrls[launchUrls.length -1]);
                    Logger.e("f>>>>>>>>>>>>>>>>>",""+f.exists());
                    Logger.e("launchUrls>>>>>>>>>>>>>>>>>",launchUrls[launchUrls.length -1]);
                    if(!f.exists()){
                        onDownLoad(launchConfig.launchUrl);
                    }else{
                        config.saveConfig("launchUrl", me.launchConfig.launchUrl);
                        config.saveConfig("isValid", me.launchConfig.isValid);
                        config.saveConfig("isShowSkip", me.launchConfig.isShowSkip);
                        config.saveConfig("skipTime", me.launchConfig.skipTime);
                        config.saveConfig("launchType", me.launchConfig.launchType);
                        config.saveConfig("adUrl", me.launchConfig.adUrl);
                        // Only launchType 1 carries an internal page target (type, liveId,
                        // groupId), which SplashLaunchClick reads.
                        if (me.launchConfig.launchType==1){
                            String type =launchConfig.internalLink.type;
                            LaunchConfigModle.LaunchConfig.InternalLink.Obj obj=launchConfig.internalLink.obj;
                            config.saveConfig("type",type);
                            config.saveConfig("launchLiveId",obj.liveId);
                            config.saveConfig("launchGroupId",obj.groupId);
                        }
                    }
                }
            }else{
                // A null result means the request failed; the cached settings stay as they were.
                Toast.makeText(me,"网络连接失败，请检查网络。",Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Runs DownImageService on a new thread. Its callbacks only post messages, so the config
     * writes in case 3 run on myHandler's thread. A failure posts 4, which saves nothing, so the
     * old settings stay.
     */
    private void onDownLoad(String srcUrl) {
        DownImageService service = new DownImageService(getApplicationContext(), srcUrl,
                true, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(String srcPath) {
                Message msg=new Message();
                msg.what=3;
                myHandler.sendMessage(msg);
            }
            @Override
            public void onDownLoadFailed() {
                Message msg=new Message();
                msg.what=4;
                myHandler.sendMessage(msg);
            }
        });
        //启动图片下载线程
        new Thread(service).start();
    }
    LaunchConfigModle.LaunchConfig launchConfig;
    /**
     * Created with the activity on the main thread; message 2 comes from await, and messages 3 and
     * 4 come from onDownLoad.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No message 1 is sent from this class, so each message handled here reports policy
            // consent to MobSDK again.
            if (msg.what != 1){
                MobSDK.submitPolicyGrantResult(true,new OperationCallback<Void>() {
                    @Override
                    public void onComplete(Void aVoid) {
                        Log.d("ddd","complete");
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.d("ddd",throwable.toString());
                    }
                });
            }
            switch (msg.what) {
                // Decides from the settings read in onCreate. With no cached URL it opens
                // MianActivity at once. When the cached file is on disk, the image shows only if
                // isValid is 1, and otherwise the screen leaves at once. When the file is missing,
                // it waits skipTime seconds on the default image.
                case 2:
                    if(launchUrl!=""){
                        rl_splash_hop.setVisibility(View.VISIBLE);
                        String [] launchUrls = launchUrl.split("/");
                        File f= new File(me.getExternalFilesDir("mounted").getPath(), launchUrls[launchUrls.length -1]);
                        Logger.e("launchUrls>>>>>>>>>>>>>>>>",launchUrls[launchUrls.length -1]);
                        Logger.e("fpat>>>>>>>>>>>>>>>>",f.getAbsolutePath());
                        if(f.exists()){
                            rl_splash_gg.setVisibility(View.VISIBLE);
                            if (isValid==1){
                                // skipTime seconds in 1 s steps, e.g. 5 gives 5000 ms.
                                time = new TimeCount(skipTime*1000, 1000);//构造CountDownTimer对象
                                time.start();//开始计时
                                Glide.with(getApplicationContext())
                                        .load(f)
                                        .into(iv_splash_launch);
                                if(isShowSkip==1){
                                    rl_splash_hop.setVisibility(View.VISIBLE);
                                    rl_splash_hop.setOnClickListener(new SplashSkipClick(SplashActivity.this));
                                }
                                // launchType 1 (page target) hides the countdown label.
                                if(launchType==1){
                                    rl_splash_gg.setVisibility(View.GONE);

                                }
                                iv_splash.setVisibility(View.GONE);
                                rl_splash_launch.setVisibility(View.VISIBLE);
                                // A tap on the image is handled by SplashLaunchClick according to
                                // launchType.
                                rl_splash_launch.setOnClickListener(new SplashLaunchClick(SplashActivity.this));
                            }else{
                                Intent intent = new Intent(getApplicationContext(),MianActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }else {
                            rl_splash_gg.setVisibility(View.GONE);
                            time = new TimeCount(skipTime*1000, 1000);//构造CountDownTimer对象
                            time.start();//开始计时
                        }
                    }else{
                        Intent intent = new Intent(getApplicationContext(),MianActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 3:
                    // The download succeeded, so the fetched settings are saved for the next
                    // start. The target fields are written only for launchType 1, so an older
                    // target can stay stored under other types.
                    config.saveConfig("launchUrl", me.launchConfig.launchUrl);
                    config.saveConfig("isValid", me.launchConfig.isValid);
                    config.saveConfig("isShowSkip", me.launchConfig.isShowSkip);
                    config.saveConfig("skipTime", me.launchConfig.skipTime);
                    config.saveConfig("launchType", me.launchConfig.launchType);
                    config.saveConfig("adUrl", me.launchConfig.adUrl);
                    if (me.launchConfig.launchType==1){
                        String type =me.launchConfig.internalLink.type;
                        LaunchConfigModle.LaunchConfig.InternalLink.Obj obj=me.launchConfig.internalLink.obj;
                        config.saveConfig("type",type);
                        config.saveConfig("launchLiveId",obj.liveId);
                        config.saveConfig("launchGroupId",obj.groupId);
                    }
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancelling first matters: a running countdown would still call onFinish and open
        // MianActivity after this screen closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(time!=null){
                time.cancel();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 2, and any 3 or 4, so case 2 cannot open MianActivity or touch
        // views once the activity is gone.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to EasyPermissions, which calls the two callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // With a partial grant EasyPermissions calls both callbacks. This check leaves await to
        // onPermissionsDenied in that case, so it runs once.
        if (EasyPermissions.hasPermissions(me, Constant.permissionManifest)) {
            await();
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // A denial does not block startup; the splash goes on as it does when permissions are
        // granted.
        await();
    }
}
