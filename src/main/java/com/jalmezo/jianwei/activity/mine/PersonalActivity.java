/*
 * Shows and edits the signed-in user's profile: nickname, avatar, optional reporter details, and
 * whether a phone number, WeChat, Weibo and QQ account are bound, all read from AppConfig. A new
 * avatar is picked by camera or gallery and sent through a crop activity. It is then compressed,
 * uploaded on a worker thread and redisplayed through myHandker. Binding a social account runs
 * ShareSDK authorization, which posts MSG_LOGIN through UIHandler to handleMessage, which then
 * starts BindThirdLoginInfo; unbinding starts UnBindThirdLoginInfo directly. Login_Type, token,
 * openid and nickname are shared between these steps, and both tasks read Login_Type when their
 * result arrives to choose which row and config keys to update.
 */
package com.jalmezo.jianwei.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.RegisterActivity1;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.UploadImgUtil;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.FileUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.PictureCutUtil;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.bumptech.glide.Glide;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * @Description: 用户主页
 * <p>
 */
public class PersonalActivity extends Activity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

    /**
     * Alias for this activity, used as the Context, click listener, platform listener and
     * Handler.Callback from inside the anonymous and inner classes.
     */
    private PersonalActivity me;
    private TextView tv_personal_name, tv_personal_boundPhone, tv_personal_boundWX, tv_personal_boundWB, tv_personal_boundQQ;
    private Utils utils;
    private AppConfig config;
    /**
     * avatar1 and nickname1 hold the values read in onCreate, and the back handlers compare
     * against them to choose the result code. Each openid field is empty when its platform is not
     * bound, and every bind and unbind check tests them with TextUtils.isEmpty.
     */
    private String reporterId, fullName, channelName, positionName, mobile, qq_openid, weibo_openid, weixin_openid, avatar, avatar1, nickname1;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. They share numbers
     * with the MSG_ constants below, which travel through UIHandler to handleMessage instead, so
     * the overlap does not clash.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int ALBUM_OK = 2;
    private RelativeLayout rl_personal_xgma;
    private View parentView;
    private static final int PHOTO_REQUEST_CUT = 3;
    private Uri uritempFileUri;
    private DialogUtil loadingDialog;
    private ImageView iv_personal_icon;
    PopupWindow pop;
    private View view_picture;
    LinearLayout ll_popup;
    /**
     * Path and Uri of the camera output file, set when the camera button is tapped. uri is what
     * TAKE_PICTURE later crops, and both are saved in onSaveInstanceState because the activity may
     * be recreated while the camera app is in front.
     */
    String photopath;
    Uri uri;


    /**
     * 三方登录
     */
    //当前操作的登录方式："qq"、"weixin"、"weibo"
    private String Login_Type = "";
    /**
     * These fields are filled by authorize or onComplete before login posts MSG_LOGIN, and
     * handleMessage sends token, nickname and openid to the server from them. nickname is the same
     * field shown as the profile name, so after an authorization it holds the platform's user
     * name, and the back comparison sees that value.
     */
    private String token = "";//登录成功后得到的token
    private String openid = "";//登录成功后得到的用户openid
    private String gender = "";//登录成功后得到的用户性别
    private String head_url = "";//登录成功后得到用户的头像地址
    private String nickname = "";//登录成功后得到用户的昵称
    /**
     * Message codes delivered to handleMessage through UIHandler. MSG_AUTH_COMPLETE is sent from
     * onComplete but has no case in handleMessage, so the MSG_LOGIN posted right after it is what
     * starts binding.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;


    /**
     * One ShareSDK platform object per provider, created once in onCreate. Each is reused for
     * authorization and, after an unbind, for removeAccount.
     */
    private SinaWeibo sinaWeibo;
    private Wechat wechat;
    private QQ qq;


    /**
     * Receives the upload result from the worker thread started in onActivityResult: what 0 means
     * UploadImgUtil returned "0", and what 1 means any other reply. It is created during field
     * initialization on the main thread, so these cases run there and may touch views.
     */
    public Handler myHandker = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The avatar address is read back from config rather than taken from the
                    // upload reply. It overwrites the avatar field, so a later back press can
                    // report 100 when it differs from avatar1.
                    avatar = config.readConfig("avatar", "");
                    Glide.with(me)
                            .load(avatar)
                            .placeholder(R.drawable.mine_icon_wdl)
                            .bitmapTransform(new CropCircleTransformation(me))
                            .crossFade(1000)
                            .into(iv_personal_icon);
                    break;
                case 1:
                    Toast.makeText(me, "上传头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Reads every profile value from config before init, which needs them to fill the views and to
     * decide what each row shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window's decor view, used only as the anchor passed to showAtLocation. The
        // popup's position comes from Gravity.BOTTOM, not from this view.
        parentView = getWindow().getDecorView();
        setContentView(R.layout.activity_personal);

        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        config = AppConfig.getInstance();
        loadingDialog = new DialogUtil(me, "加载中，请稍后~");
        reporterId = config.readConfig("reporterId", "");
        fullName = config.readConfig("fullName", "");
        channelName = config.readConfig("channelName", "");
        positionName = config.readConfig("positionName", "");
        nickname = config.readConfig("nickname", "");
        // These snapshots are assigned only here, so the back comparison measures change since
        // this screen opened.
        nickname1 = nickname;
        avatar = config.readConfig("avatar", "");
        avatar1 = avatar;
        // 绑定的信息
        mobile = config.readConfig("mobile", "");
        qq_openid = config.readConfig("qq_openid", "");
        weibo_openid = config.readConfig("weibo_openid", "");
        weixin_openid = config.readConfig("weixin_openid", "");
        sinaWeibo = new SinaWeibo();
        wechat = new Wechat();
        qq = new QQ();

        init();
    }

    /**
     * Wires the click listeners, fills the profile rows from the fields read in onCreate, and
     * builds the avatar popup once; the popup is only shown later from onClick.
     */
    private void init() {
        utils.setStatusBar(this, Color.WHITE);
        RelativeLayout rl_personal_back = (RelativeLayout) findViewById(R.id.rl_personal_back);
        rl_personal_back.setOnClickListener(me);
        RelativeLayout rl_personal_name = (RelativeLayout) findViewById(R.id.rl_personal_name);
        tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
        rl_personal_name.setOnClickListener(me);
        RelativeLayout rl_personal_icon = (RelativeLayout) findViewById(R.id.rl_personal_icon);
        rl_personal_icon.setOnClickListener(me);
        iv_personal_icon = (ImageView) findViewById(R.id.iv_personal_icon);
        // Draws the stored avatar cropped to a circle with a placeholder while loading; myHandker
        // repeats the same chain after an upload.
        Glide.with(me)
                .load(avatar)
                .placeholder(R.drawable.mine_icon_wdl)
                .bitmapTransform(new CropCircleTransformation(me))
                .crossFade(1000)
                .into(iv_personal_icon);
        LinearLayout ll_personal_reporter = (LinearLayout) findViewById(R.id.ll_personal_reporter);
        TextView tv_personal_fullName = (TextView) findViewById(R.id.tv_personal_fullName);
        TextView tv_personal_channelName = (TextView) findViewById(R.id.tv_personal_channelName);
        TextView tv_personal_positionName = (TextView) findViewById(R.id.tv_personal_positionName);

        // 绑定手机号，微信，微博，qq
        RelativeLayout rl_personal_boundPhone = (RelativeLayout) findViewById(R.id.rl_personal_boundPhone);
        rl_personal_boundPhone.setOnClickListener(me);
        tv_personal_boundPhone = (TextView) findViewById(R.id.tv_personal_boundPhone);

        RelativeLayout rl_personal_boundWX = (RelativeLayout) findViewById(R.id.rl_personal_boundWX);
        rl_personal_boundWX.setOnClickListener(me);
        tv_personal_boundWX = (TextView) findViewById(R.id.tv_personal_boundWX);

        RelativeLayout rl_personal_boundWB = (RelativeLayout) findViewById(R.id.rl_personal_boundWB);
        rl_personal_boundWB.setOnClickListener(me);
        tv_personal_boundWB = (TextView) findViewById(R.id.tv_personal_boundWB);

        RelativeLayout rl_personal_boundQQ = (RelativeLayout) findViewById(R.id.rl_personal_boundQQ);
        rl_personal_boundQQ.setOnClickListener(me);
        tv_personal_boundQQ = (TextView) findViewById(R.id.tv_personal_boundQQ);

        rl_personal_xgma = (RelativeLayout) findViewById(R.id.rl_personal_xgma);
        rl_personal_xgma.setOnClickListener(me);


        // The literal string "null" is treated like an empty id. For example, reporterId "null"
        // hides the reporter block, while reporterId "12" shows the name, channel and position.
        if (reporterId.equals("null") || TextUtils.isEmpty(reporterId)) {
            ll_personal_reporter.setVisibility(View.GONE);
        } else {
            ll_personal_reporter.setVisibility(View.VISIBLE);
            tv_personal_fullName.setText(fullName);
            tv_personal_channelName.setText(channelName);
            tv_personal_positionName.setText(positionName);
        }
        tv_personal_name.setText(nickname);
        // The change-password row is shown only when a phone is bound; onResume repeats this whole
        // block.
        if (TextUtils.isEmpty(mobile)) {//没有绑定
            tv_personal_boundPhone.setText("未绑定");
            tv_personal_boundPhone.setTextColor(Color.parseColor("#FFFF4049"));
            rl_personal_xgma.setVisibility(View.GONE);
        } else {//绑定了
            tv_personal_boundPhone.setText(mobile);
            tv_personal_boundPhone.setTextColor(Color.parseColor("#FF929292"));
            rl_personal_xgma.setVisibility(View.VISIBLE);
        }
        // Each social row shows bound or unbound from its openid alone. The bind and unbind tasks
        // later write the same texts and colors.
        if (TextUtils.isEmpty(weixin_openid)) {
            tv_personal_boundWX.setText("未绑定");
            tv_personal_boundWX.setTextColor(Color.parseColor("#FFFF4049"));
        } else {
            tv_personal_boundWX.setText("已绑定");
            tv_personal_boundWX.setTextColor(Color.parseColor("#FF929292"));
        }
        if (TextUtils.isEmpty(weibo_openid)) {
            tv_personal_boundWB.setText("未绑定");
            tv_personal_boundWB.setTextColor(Color.parseColor("#FFFF4049"));
        } else {
            tv_personal_boundWB.setText("已绑定");
            tv_personal_boundWB.setTextColor(Color.parseColor("#FF929292"));
        }
        if (TextUtils.isEmpty(qq_openid)) {
            tv_personal_boundQQ.setText("未绑定");
            tv_personal_boundQQ.setTextColor(Color.parseColor("#FFFF4049"));
        } else {
            tv_personal_boundQQ.setText("已绑定");
            tv_personal_boundQQ.setTextColor(Color.parseColor("#FF929292"));
        }


        // 选择头像的弹窗
        pop = new PopupWindow(me);
        view_picture = getLayoutInflater().inflate(R.layout.view_popupwindows, null);
        ll_popup = (LinearLayout) view_picture.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable so that
        // touches outside the popup can close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view_picture);
        RelativeLayout parent = (RelativeLayout) view_picture.findViewById(R.id.parent);
        Button camera = (Button) view_picture.findViewById(R.id.item_popupwindows_camera);
        camera.setText("拍照");
        Button photo = (Button) view_picture.findViewById(R.id.item_popupwindows_Photo);
        photo.setText("从手机相册选择");
        Button cancel = (Button) view_picture.findViewById(R.id.item_popupwindows_cancel);
        // Taps on the popup layout's root close it, the same as Cancel.
        parent.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // A new output path is taken for each capture and kept in photopath, so the saved
                // state and the log refer to the latest file.
                photopath = FileUtil.getPhotopath();
                File out = new File(photopath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(me, me.getApplicationContext().getPackageName() + ".provider", out);//通过FileProvider创建一个content类型的Uri
                } else {
                    uri = Uri.fromFile(out);
                }
                // With EXTRA_OUTPUT the camera writes the image to this Uri, so onActivityResult
                // crops the stored uri field rather than anything in the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, TAKE_PICTURE);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // The popup closes before the gallery starts, and the chosen image comes back as
                // the Intent data under ALBUM_OK.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, ALBUM_OK);
            }
        });
    }

    /**
     * Every row tap on this screen is routed here by view id.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_back:
                // A nickname change wins over an avatar change: if both changed, only 110 is set.
                // If neither changed, no result is set, so the caller gets RESULT_CANCELED.
                // onKeyDown repeats this choice for the hardware back key.
                if (!nickname.equals(nickname1)) {
                    setResult(110);
                } else if (!avatar.equals(avatar1)) {
                    setResult(100);
                }
                finish();
                break;
            case R.id.rl_personal_name:
                // Request code 100 is shared with the phone unbind flow below. onActivityResult
                // tells them apart by resultCode.
                startActivityForResult(new Intent(me, ChangeNameActivity.class), 100);
                break;
            case R.id.rl_personal_icon:
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                break;
            // 修改密码
            case R.id.rl_personal_xgma:
                Intent intent = new Intent(me, RegisterActivity1.class);
                intent.putExtra("IsRegister", "ChangePWD");
                startActivity(intent);
                break;

            // 三方绑定

            case R.id.rl_personal_boundPhone://绑定解绑


                // With no phone bound, the bind screen starts without a result and onResume picks
                // up the new number. With a phone bound, unbinding is offered only when at least
                // one social account is bound, so that one binding remains. For example, a phone
                // set with all three openids empty makes this tap do nothing.
                if (TextUtils.isEmpty(mobile)) {
                    //前往绑定

                    Intent intent1 = new Intent(me, RegisterActivity1.class);
                    intent1.putExtra("IsRegister", "Bind");

                    startActivity(intent1);
                } else {
                    if (!TextUtils.isEmpty(qq_openid) || !TextUtils.isEmpty(weibo_openid) || !TextUtils.isEmpty(weixin_openid)) {
                        //都为空的时候说明没有绑定三方，不让他解绑

                        //前往解绑
                        Intent intent1 = new Intent(me, RegisterActivity1.class);
                        intent1.putExtra("IsRegister", "UnBind");
                        startActivityForResult(intent1, 100);
                    }

                }


                break;


            case R.id.rl_personal_boundWX://绑定解绑

                // Login_Type must be set before authorize or the unbind task starts, because both
                // flows read it only when their results arrive.
                Login_Type = "weixin";
                Logger.e("-----------------TextUtils.isEmpty(weixin_openid)&&weixin_openid ==\"\")", weixin_openid+"");
                Logger.e("-----------------TextUtils.&&weixin_openid ==\"\")", TextUtils.isEmpty(weixin_openid)+"");

                Logger.e("-----------------TextUtils.&&weixin_openid ==\"\")", (weixin_openid =="")+"");

                // If WeChat is unbound, authorize starts the flow, and the loading dialog stays up
                // until handleMessage dismisses it on login, cancel or error. If it is bound,
                // unbinding runs only while the phone, Weibo or QQ is still bound.
                if (TextUtils.isEmpty(weixin_openid)) {//没有绑定


                    //授权且得到用户信息
                    authorize(wechat);


                    loadingDialog.show();


                } else {//绑定了
                    //前往解绑
                    if (!TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(weibo_openid) || !TextUtils.isEmpty(qq_openid))
                        new UnBindThirdLoginInfo().execute(Login_Type, weixin_openid);//解绑

                }


                break;
            case R.id.rl_personal_boundWB://绑定解绑

                Login_Type = "weibo";
                Logger.e("weibo_openid",weibo_openid);
                // Same rule as WeChat, but without the loading dialog before authorization:
                // unbinding needs the phone, QQ or WeChat still bound.
                if (TextUtils.isEmpty(weibo_openid)) {

                    //授权且得到用户信息
                    authorize(sinaWeibo);

                } else {//绑定了

                    Logger.e("-------------------------",TextUtils.isEmpty(mobile)+"");
                    Logger.e("-------------------------",TextUtils.isEmpty(qq_openid)+"");
                    Logger.e("-------------------------",TextUtils.isEmpty(weixin_openid)+"");

                    //前往解绑
                    if (!TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(qq_openid) || !TextUtils.isEmpty(weixin_openid))
                        new UnBindThirdLoginInfo().execute(Login_Type, weibo_openid);//解绑

                }
                break;
            case R.id.rl_personal_boundQQ://绑定解绑
                Login_Type = "qq";
                // QQ follows the same pattern: unbinding needs the phone, Weibo or WeChat still
                // bound.
                if (TextUtils.isEmpty(qq_openid)) {//没有绑定


                    //授权且得到用户信息
                    authorize(qq);


                } else {//绑定了
                    //前往解绑
                    if (!TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(weibo_openid) || !TextUtils.isEmpty(weixin_openid))
                        new UnBindThirdLoginInfo().execute(Login_Type, qq_openid);//解绑

                }
                break;
            default:
                break;
        }
    }

    /**
     * The bind and change-password screens are started without a result, so the phone row and
     * change-password row are refreshed from config here when this screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("onResume", mobile);
        mobile = config.readConfig("mobile", "");
        if (TextUtils.isEmpty(mobile)) {//没有绑定
            tv_personal_boundPhone.setText("未绑定");
            tv_personal_boundPhone.setTextColor(Color.parseColor("#FFFF4049"));
            rl_personal_xgma.setVisibility(View.GONE);
        } else {//绑定了
            tv_personal_boundPhone.setText(mobile);
            tv_personal_boundPhone.setTextColor(Color.parseColor("#FF929292"));
            rl_personal_xgma.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Asks a crop activity for a 1:1 image of 250 by 250 pixels, written to a new file in external
     * storage named after the current time in milliseconds. The Uri is kept in uritempFileUri
     * because the crop result is read from that file, not from the returned Intent.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // A content Uri from FileProvider or the gallery needs read permission granted to the crop
        // app; older versions skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0及以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");// 可裁剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);// 不需要人脸检测
        uritempFileUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFileUri);// 设置裁剪图片路径
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * Saves the camera and crop Uris so they survive recreation while another app is in front;
     * onRestoreInstanceState puts them back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photopath", photopath);
        outState.putParcelable("uri", uri);
        outState.putParcelable("cropuri", uritempFileUri);
    }

    /**
     * Restores only fields that are still empty or null, so values set since onCreate are kept.
     * After a recreation all three are unset, because onCreate does not assign them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(photopath)) {
            photopath = savedInstanceState.getString("photopath");
        }
        if (uri == null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        if (uritempFileUri == null) {
            uritempFileUri = savedInstanceState.getParcelable("cropuri");
        }
    }

    /**
     * Camera and gallery results both go through crop, and the crop result is compressed and
     * uploaded. Request code 100 covers the name screen and the unbind screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:// 拍照获取图片
                Logger.e("photopath", photopath);
                if (resultCode == RESULT_OK) {
                    // This crops the Uri built when the camera was launched. If the activity was
                    // recreated in between, this field is restored with photopath.
                    crop(uri);
                }
                break;
            case ALBUM_OK:// 相册获取图片
                if (resultCode == RESULT_OK) {
                    // The gallery returns the picked image's Uri as the Intent data.
                    crop(data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT:// 裁剪图片
                if (resultCode == RESULT_OK) {
                    if (uritempFileUri != null) {
                        try {
                            //压缩照片
                            Bitmap bitmap = BitmapFactory.decodeStream(me.getContentResolver().openInputStream(uritempFileUri));
                            // PictureCutUtil compresses the bitmap into the Photo_JW folder and
                            // returns the path of the file that is uploaded.
                            String filePath = PictureCutUtil.cutPictureQuality(bitmap, "/Photo_JW/");
                            Logger.e("filePathfilePath", filePath);
                            //jpg路径
                            final File dirpic = new File(filePath);
                            //上传jpg
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The upload blocks, so it runs on its own thread. Only the
                                    // reply "0" counts as success, and TextUtils.equals also
                                    // treats a null reply as failure.
                                    String flag = UploadImgUtil.uploadFile(dirpic);
                                    Message msg = new Message();
                                    boolean flag1 = TextUtils.equals(flag, "0");
                                    msg.what = flag1 ? 0 : 1;
                                    myHandker.sendMessage(msg);
                                }
                            }).start();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // resultCode 100 means the name screen saved a new name, and 101 that the phone
            // binding changed; any other code changes nothing here.
            case 100:
                if (resultCode == 100) {
                    //修改成功
                    nickname = config.readConfig("nickname", nickname);
                    tv_personal_name.setText(nickname);
                } else if (resultCode == 101) {
                    //绑定成功
                    Logger.e("onActivityResult", mobile);
                    // Only the phone text is updated here. The change-password row is handled in
                    // onResume, which runs after this callback.
                    mobile = config.readConfig("mobile", "");
                    if (TextUtils.isEmpty(mobile)) {//没有绑定
                        tv_personal_boundPhone.setText("未绑定");
                        tv_personal_boundPhone.setTextColor(Color.parseColor("#FFFF4049"));
                    } else {//绑定了
                        tv_personal_boundPhone.setText(mobile);
                        tv_personal_boundPhone.setTextColor(Color.parseColor("#FF929292"));
                    }
                }
                break;
        }

    }



    /**
     * When ShareSDK already holds a valid authorization with a user id for this platform, the
     * stored token, id, icon and name are used at once and no request is made. Otherwise this
     * activity becomes the listener, and showUser fetches the user, which arrives in onComplete,
     * onError or onCancel.
     */
    private void authorize(Platform plat) {
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                token = plat.getDb().getToken() + "";
                openid = userId;
                head_url = plat.getDb().getUserIcon();
                nickname = plat.getDb().getUserName();
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, me);
                login(plat.getName(), userId, null);
                return;
            }
        }
        plat.setPlatformActionListener(me);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * Only the platform name goes into the message, and handleMessage does not read it. userId and
     * userInfo are not used, because the bind request is built from the token, nickname and openid
     * fields set before this call.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, me);
    }

    /**
     * Runs the callbacks posted through UIHandler. MSG_LOGIN dismisses the authorization dialog
     * and starts the bind request with the current Login_Type and credential fields. Cancel and
     * error only dismiss the dialog and show a toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(me, "用户信息已存在，正在绑定", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                loadingDialog.dismiss();
                // BindThirdLoginInfo shows the loading dialog again in onPreExecute and dismisses
                // it when the server answers.
                new BindThirdLoginInfo().execute(Login_Type, token, nickname, openid);
            }
            break;
            case MSG_AUTH_CANCEL: {
                loadingDialog.dismiss();
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                loadingDialog.dismiss();
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    /**
     * Handles only the user-info action started by showUser. The credential fields must be
     * assigned before login, because the MSG_LOGIN it posts makes handleMessage read them. The
     * token and user id are concatenated with an empty string, so a null becomes the text "null".
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);

            Logger.e("asd", "platform.getName()" + ":" + platform.getName());
            Logger.e("asd", "platform.getDb().getUserId()" + platform.getDb().getUserId());


            token = platform.getDb().getToken() + "";
            openid = platform.getDb().getUserId() + "";
            gender = platform.getDb().getUserGender();
            head_url = platform.getDb().getUserIcon();
            nickname = platform.getDb().getUserName();
            login(platform.getName(), platform.getDb().getUserId(), res);


            Logger.e("asd", "openid:" + openid);
            Logger.e("asd", "gender:" + gender);
            Logger.e("asd", "head_url:" + head_url);
            Logger.e("asd", "nickname:" + nickname);

        }

    }

    /**
     * Only a failed user-info action posts MSG_AUTH_ERROR, so the dialog is closed in
     * handleMessage; every error is printed.
     */
    public void onError(Platform platform, int i, Throwable t) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    /**
     * A cancelled user-info request closes the dialog through MSG_AUTH_CANCEL; other actions are
     * ignored.
     */
    public void onCancel(Platform platform, int i) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * The hardware back key picks the result code the same way as the back row, then finishes;
     * other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!nickname.equals(nickname1)) {
                setResult(110);
            } else if (!avatar.equals(avatar1)) {
                setResult(100);
            }
            finish();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 解绑定
     */
    private class UnBindThirdLoginInfo extends AsyncTask<String, Void, String> {
        /**
         * Shows the loading dialog while the unbind request runs. strings[0] is the platform type
         * and strings[1] is its openid, matching the execute calls in onClick.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg = WebServices.UnBindThirdLoginInfo(me, strings[0], strings[1]);
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
                // The reply "0" means success, and any other reply is shown as the toast text. The
                // platform updated is the current Login_Type, so it follows the row tapped most
                // recently.
                if (s.equals("0")) {


                    if ("qq".equals(Login_Type)) {

                        // Removing the stored ShareSDK account makes the next authorize fetch the
                        // user again instead of reusing the cached id.
                        if(qq.isAuthValid()) {
                            qq.removeAccount(true);
                        }

                        config.saveConfig("qq_openid", "");
                        qq_openid = "";
                        config.saveConfig("qq_nickname","");
                        tv_personal_boundQQ.setText("未绑定");
                        tv_personal_boundQQ.setTextColor(Color.parseColor("#FFFF4049"));
                    } else if ("weixin".equals(Login_Type)) {

                        if (wechat.isAuthValid()) {
                            wechat.removeAccount(true);
                        }

                        config.saveConfig("weixin_openid", "");
                        weixin_openid = "";
                        config.saveConfig("weixin_nickname","");
                        tv_personal_boundWX.setText("未绑定");
                        tv_personal_boundWX.setTextColor(Color.parseColor("#FFFF4049"));
                    } else if ("weibo".equals(Login_Type)) {
                        if(sinaWeibo.isAuthValid()) {
                            sinaWeibo.removeAccount(true);
                        }
                        config.saveConfig("weibo_openid", "");
                        weibo_openid = "";
                        config.saveConfig("weibo_nickname","");
                        tv_personal_boundWB.setText("未绑定");
                        tv_personal_boundWB.setTextColor(Color.parseColor("#FFFF4049"));
                    }
                }else {
                    Toast.makeText(me, s, Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * 绑定
     */

    private class BindThirdLoginInfo extends AsyncTask<String, Void, String> {
        /**
         * Shows the loading dialog during the request. The arguments are the platform type, token,
         * nickname and openid, in the order handleMessage passes them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String msg = WebServices.BindThirdLoginInfo(me, strings[0], strings[1], strings[2], strings[3]);
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
            // On "0", the openid and the platform nickname are saved under the current
            // Login_Type's keys and the row turns to bound. Any other reply is shown as a toast,
            // and nothing is saved.
            if (s.equals("0")) {
                if ("qq".equals(Login_Type)) {
                    config.saveConfig("qq_openid", openid);
                    qq_openid = openid;
                    config.saveConfig("qq_nickname", nickname);
                    tv_personal_boundQQ.setText("已绑定");
                    tv_personal_boundQQ.setTextColor(Color.parseColor("#FF929292"));
                } else if ("weixin".equals(Login_Type)) {
                    config.saveConfig("weixin_openid", openid);
                    weixin_openid = openid;
                    config.saveConfig("weixin_nickname", nickname);
                    tv_personal_boundWX.setText("已绑定");
                    tv_personal_boundWX.setTextColor(Color.parseColor("#FF929292"));
                } else if ("weibo".equals(Login_Type)) {
                    config.saveConfig("weibo_openid", openid);
                    weibo_openid = openid;
                    config.saveConfig("weibo_nickname", nickname);
                    tv_personal_boundWB.setText("已绑定");
                    tv_personal_boundWB.setTextColor(Color.parseColor("#FF929292"));
                }


            }else{
                Toast.makeText(me, s, Toast.LENGTH_SHORT).show();

            }
        }
    }
}
