/*
 * Runs the login screen for three routes: phone and password, with an SMS code when the server
 * asks for one, and third-party sign-in through ShareSDK with QQ, WeChat or Weibo. Text watchers
 * enable or disable the login button and keep isLogin in step with it. onClick then starts
 * GetLogin, SendCodeByApi or authorize. Third-party callbacks fill shared fields and post
 * MSG_LOGIN through UIHandler, and handleMessage turns that into a GetLoginByThird request. A
 * server result of "0" from either login task returns result code 10 and closes the screen, and
 * onResume does the same when the stored isLogin flag is already true.
 */
package com.jalmezo.jianwei.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.DialogUtil;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * Acts as the click listener for most views, the UIHandler callback and the ShareSDK listener, so
 * it passes itself (me) wherever a callback target is needed.
 */
public class LoginActivity extends Activity implements View.OnClickListener,Handler.Callback,PlatformActionListener{

    private Utils utils;
    private EditText et_login_pwd, et_login_name,et_login_verify;
    private ImageView iv_login_show;
    /**
     * True while the password is masked; the iv_login_show click flips it together with the eye
     * icon.
     */
    private boolean isHidden = true;
    private Button btn_login_login,but_login_verify;
    /**
     * isLogin is true only while a watcher has put the login button in its enabled look; onClick
     * ignores login clicks unless it is set, and it also gates the pressed drawable. isVerifyTime
     * is read only by the verify button's touch listener, together with isVerify.
     */
    private boolean isLogin = false, isVerifyTime = false;
    /**
     * Alias for this, used as the Context and callback target inside the inner classes and
     * anonymous listeners.
     */
    private LoginActivity me;
    private RelativeLayout rl_login_2;
    private AppConfig config;
    private String deviceId;
    private String clientid;
    /**
     * One Intent to RegisterActivity1 shared by the forgot-password and register links; each click
     * overwrites the "IsRegister" extra before starting it.
     */
    private Intent in;
    private DialogUtil loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        config = AppConfig.getInstance();
        // Both ids come from the same "deviceId" config entry, empty when nothing is stored, and
        // both are sent with password and third-party logins.
        deviceId=clientid = config.readConfig("deviceId", "");
        // One dialog shared by every background task and the third-party flow; tasks show it in
        // onPreExecute and dismiss it in onPostExecute, and handleMessage dismisses it for
        // UIHandler messages.
        loadingDialog = new DialogUtil(me, "登录中，请稍候~");
        initViwe();
        in = new Intent(LoginActivity.this, RegisterActivity1.class);
    }

    /**
     * 初始化控件
     */
    private void initViwe() {
        Utils.setStatusBar(this, Color.WHITE);
        RelativeLayout rl_collec_back=findViewById(R.id.rl_collec_back);
        rl_collec_back.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });

        et_login_name = findViewById(R.id.et_login_name);
        et_login_name.addTextChangedListener(textWatcher);
        et_login_pwd = findViewById(R.id.et_login_pwd);
        et_login_pwd.addTextChangedListener(textWatcher);

        ImageView iv_login_delete = findViewById(R.id.iv_login_delete);
        iv_login_delete.setOnClickListener(this);
        iv_login_show = findViewById(R.id.iv_login_show);
        iv_login_show.setOnClickListener(this);
        btn_login_login=findViewById(R.id.btn_login_login);
        // Swaps between pressed and normal backgrounds only while the button is enabled; returning
        // false lets the touch continue so onClick still fires.
        btn_login_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(isLogin) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        view.setBackgroundResource(R.drawable.btn1_pressed);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.setBackgroundResource(R.drawable.btn1_normal);
                    }
                }
                return false;
            }
        });
        btn_login_login.setOnClickListener(this);
        TextView tv_login_forgetpwd = findViewById(R.id.tv_login_forgetpwd);
        tv_login_forgetpwd.setOnClickListener(this);
        TextView tv_login_register = findViewById(R.id.tv_login_register);
        tv_login_register.setOnClickListener(this);
        ImageView iv_login_qq = findViewById(R.id.iv_login_qq);
        iv_login_qq.setOnClickListener(this);
        ImageView iv_login_wechat = findViewById(R.id.iv_login_wechat);
        ImageView iv_login_weibo = findViewById(R.id.iv_login_weibo);
        iv_login_weibo.setOnClickListener(this);
        iv_login_wechat.setOnClickListener(this);

        // Hidden verification-code row; its visibility picks which rule textWatcher applies, and
        // GetLogin reveals it when the server answers "3".
        rl_login_2 = findViewById(R.id.rl_login_2);
        et_login_verify = findViewById(R.id.et_login_verify);
        et_login_verify.addTextChangedListener(textWatcher1);
        but_login_verify = findViewById(R.id.but_login_verify);
        // Same pressed-state handling as the login button, gated by isVerifyTime and isVerify
        // instead of isLogin.
        but_login_verify.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(isVerifyTime && isVerify){
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        view.setBackgroundResource(R.drawable.btn3_pressed);
                    }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                        view.setBackgroundResource(R.drawable.btn3_normal);
                    }
                }
                return false;
            }
        });
        but_login_verify.setOnClickListener(this);
    }

    /**
     * Shared by the name and password fields. It enables the button only when every required field
     * is non-empty: name and password normally, plus the code once rl_login_2 is visible. For
     * example, name filled and password empty gives the disabled look and isLogin false.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
                // All three fields are read even while the code row is hidden; the verify text
                // only counts in the visible branch.
                String name = et_login_name.getText().toString();
                String pwd = et_login_pwd.getText().toString();
                String verify = et_login_verify.getText().toString();
            if(rl_login_2.getVisibility()== View.VISIBLE){
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verify)) {
                    btn_login_login.setBackground(getResources().getDrawable(R.drawable.btn1_disabled));
                    btn_login_login.setClickable(false);
                    isLogin = false;
                } else {
                    btn_login_login.setBackground(getResources().getDrawable(R.drawable.btn1_normal));
                    btn_login_login.setClickable(true);
                    isLogin = true;
                }
            }else {
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    btn_login_login.setBackground(getResources().getDrawable(R.drawable.btn1_disabled));
                    btn_login_login.setClickable(false);
                    isLogin = false;
                } else {
                    btn_login_login.setBackground(getResources().getDrawable(R.drawable.btn1_normal));
                    btn_login_login.setClickable(true);
                    isLogin = true;
                }
            }

        }
    };
    private boolean isVerify = false;
    /**
     * Runs on edits to the code field and looks only at the name and the code. With a name and no
     * code the button is disabled; with both and a name that passes utils.checkPhone it is
     * enabled; anything else, including an empty name, leaves it disabled.
     */
    private TextWatcher textWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(!TextUtils.isEmpty(et_login_name.getText().toString()) && TextUtils.isEmpty(et_login_verify.getText().toString())){
                btn_login_login.setBackgroundResource(R.drawable.btn2_disabled);
                btn_login_login.setClickable(false);
                isLogin = false;
            }else if(!TextUtils.isEmpty(et_login_name.getText().toString()) && !TextUtils.isEmpty(et_login_verify.getText().toString())
                    && utils.checkPhone(et_login_name.getText().toString())){
                btn_login_login.setBackground(getResources().getDrawable(R.drawable.btn1_normal));
                btn_login_login.setClickable(true);
                isLogin = true;
            }else{
                Logger.e("8_____________","__________________");
                btn_login_login.setBackgroundResource(R.drawable.btn2_disabled);
                btn_login_login.setClickable(false);
                isLogin = false;
            }
        }
    };

    /**
     * 点击事件监听
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // Dispatches by view id. The third-party cases show the loading dialog first because
        // handleMessage dismisses it once the platform answers.
        switch (view.getId()) {
            case R.id.iv_login_delete:
                // setText fires textWatcher, so clearing both fields also returns the login button
                // to its disabled state.
                et_login_name.setText("");
                et_login_pwd.setText("");
                et_login_name.setFocusable(true);
                et_login_name.setFocusableInTouchMode(true);
                et_login_name.requestFocus();
                break;
            case R.id.iv_login_show:
                // Changing the transformation method moves the caret, so setSelection puts it back
                // at the end of the password in both branches.
                if (isHidden) {
                    et_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_login_pwd.setSelection(et_login_pwd.getText().length());
                    isHidden = false;
                    iv_login_show.setImageDrawable(getResources().getDrawable(R.drawable.on));
                } else {
                    et_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_login_pwd.setSelection(et_login_pwd.getText().length());
                    isHidden = true;
                    iv_login_show.setImageDrawable(getResources().getDrawable(R.drawable.off));
                }
                break;
            case R.id.btn_login_login:
                // Checking isLogin as well as clickability keeps a login from starting while the
                // watchers report incomplete input.
                if (isLogin) {
                    String userName = et_login_name.getText().toString();
                    String userPwd = et_login_pwd.getText().toString();
                    String Verify = et_login_verify.getText().toString();
                    // The order must match GetLogin.doInBackground: params[0] name, params[1]
                    // password, params[2] clientid, params[3] deviceId, params[4] SMS code.
                    new GetLogin().execute(userName, userPwd,clientid,deviceId,Verify);
                }
                break;
            case R.id.tv_login_forgetpwd:
                in.putExtra("IsRegister", "Forget");
                startActivity(in);
                break;
            case R.id.tv_login_register:
                in.putExtra("IsRegister", "Register");
                startActivity(in);
                break;
            case R.id.but_login_verify:
                String mobile = et_login_name.getText().toString();
                // Only emptiness is checked here, not the phone format; "1" is passed as the
                // second argument of the code request.
                if(!mobile.isEmpty() && mobile != ""){
                    new SendCodeByApi().execute(mobile, "1");
                }else {
                    Toast.makeText(me,"请输入正确用户名",Toast.LENGTH_LONG).show();
                }
                break;
            // Login_Type must be set before authorize, because GetLoginByThird reads it later when
            // MSG_LOGIN is handled.
            case R.id.iv_login_qq:
                loadingDialog.show();
                Login_Type = "qq";
                authorize(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.iv_login_wechat:
                loadingDialog.show();
                Login_Type = "weixin";
                authorize(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.iv_login_weibo:
                loadingDialog.show();
                Login_Type = "weibo";
                authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Closes with the same result code 10 as a successful login when the stored flag is
        // already true on any resume, including the first one.
        if (config.readConfig("isLogin",false)) {
            setResult(10);
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back simply finishes the activity; all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取验证码并判断是否合法
     */
    private class SendCodeByApi extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            return WebServices.SendCodeByApi(me, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // The reply is read as comma-separated parts: for example, "0,..." starts the
            // countdown, while "1,text" shows "text" as a toast.
            String[] codes = result.split(",");
            if (codes[0].equals("0")) {
                // A 60000 ms countdown ticking every 1000 ms, so the button stays locked for about
                // a minute.
                TimeCount timeCount = new TimeCount(60000, 1000);
                timeCount.start();
                but_login_verify.setFocusable(true);
                but_login_verify.setFocusableInTouchMode(true);
                but_login_verify.requestFocus();
            } else {
                Toast.makeText(me, codes[1], Toast.LENGTH_SHORT).show();
            }
        }
    }
    class TimeCount extends CountDownTimer{

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millis) {
            // Each tick keeps the button disabled and shows the whole seconds left. Integer
            // division truncates, so 59999 ms shows as 59.
            but_login_verify.setBackgroundResource(R.drawable.btn3_disabled);
            but_login_verify.setClickable(false);
            but_login_verify.setText("重新获取"+millis/1000 + "s");
            but_login_verify.setTextColor(getResources().getColor(R.color.textcolor6));
        }

        @Override
        public void onFinish() {
            // Restores the normal look, label and colour and makes the button clickable again for
            // a new request.
            but_login_verify.setBackgroundResource(R.drawable.btn3_normal);
            but_login_verify.setText("获取验证码");
            but_login_verify.setTextColor(getResources().getColor(R.color.textcolor5));
            but_login_verify.setClickable(true);
        }

    }
    /**
     * 异步处理登录请求
     */
    private class GetLogin extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The seventh argument marks the client platform; the first five arrive in the order
            // set in onClick.
            return WebServices.IsLoginV2(me, params[0], params[1],params[2],params[3],params[4],"ANDROID");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // "0" means success and "3" means an SMS code is required; any other reply is shown to
            // the user as the message text.
            if (result.equals("0")) {
                setResult(10);
                finish();
            }else if(result.equals("3")){
                Toast.makeText(me,"请输入手机验证码。",Toast.LENGTH_LONG).show();
                // Revealing the row switches textWatcher to the three-field rule, and the button
                // stays disabled until a watcher sees the code filled in.
                rl_login_2.setVisibility(View.VISIBLE);
                but_login_verify.setBackgroundResource(R.drawable.btn3_normal);
                but_login_verify.setTextColor(getResources().getColor(R.color.textcolor5));
                but_login_verify.setClickable(true);
                btn_login_login.setBackgroundResource(R.drawable.btn2_disabled);
                btn_login_login.setTextColor(getResources().getColor(R.color.textcolor6));
                btn_login_login.setClickable(false);
            }else {
                Toast.makeText(me, result, Toast.LENGTH_LONG).show();
            }
        }
    }
    private class GetLoginByThird extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Arguments arrive from MSG_LOGIN in this order: token, openid, Login_Type, head_url,
            // nickname, clientid.
            return WebServices.LoginByThird(me,params[0],params[1],params[2],params[3],
                    params[4],params[5], "ANDROID");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
            // Same success convention as GetLogin: "0" closes with result 10, and anything else is
            // shown as a toast.
            if (s.equals("0")) {
                setResult(10);
                finish();
            }else {
                Toast.makeText(me, s, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The what codes for messages sent through UIHandler; handleMessage switches on them.
     */
    private static  final int MSG_USERID_FOUND= 1;
    private static  final int MSG_LOGIN=2;
    private static  final int MSG_AUTH_CANCEL=3;
    private static  final int MSG_AUTH_ERROR=4;
    private static  final int MSG_AUTH_COMPLETE=5;

    /**
     * Login_Type is set on the platform click; the other fields are filled in onComplete (or in
     * authorize, for a still-valid authorization) from the platform database.
     */
    private String Login_Type = "";
    /**
     * Filled by authorize or onComplete and read on the UI thread when MSG_LOGIN is handled.
     * Appending "" turns a null token into the text null.
     */
    private String token = "";
    private String openid = "";
    private String gender = "";
    private String head_url = "";
    private String nickname = "";
    /** 授权*/
    private void authorize(Platform plat) {
        // With a still-valid authorization and a stored user id, the profile is copied from the
        // platform database and login is requested at once, skipping the network step. Otherwise
        // the old account is removed and showUser starts a fresh request that ends in onComplete,
        // onError or onCancel.
        if(plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                token = plat.getDb().getToken()+"";
                openid = userId;
                head_url = plat.getDb().getUserIcon();
                nickname = plat.getDb().getUserName();
                // Queued before the login message, so the user-id toast is handled before
                // GetLoginByThird starts.
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, me);
                login(plat.getName(), userId, null);

                return;
            }
        }
        // Clearing the stored account forces showUser to authorize again, and the listener must be
        // registered before showUser so the result reaches this activity.
        plat.removeAccount(true);
        plat.setPlatformActionListener(me);
		// true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
		//获取用户资料
        plat.showUser(null);
    }

    /**
     * Posts only the platform name; the handler builds the request from the shared fields, so they
     * must be filled before this is called.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, me);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every message code, including MSG_LOGIN, whose task shows it
        // again in onPreExecute. Returning false reports the message as not consumed.
        loadingDialog.dismiss();
        switch(msg.what) {
            case MSG_USERID_FOUND: {
                loadingDialog.dismiss();
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                // Reads the fields at handling time, so it sends whatever the last authorize or
                // onComplete stored.
                new GetLoginByThird().execute(token,openid,Login_Type,head_url,nickname,clientid);
            }
            break;
            case MSG_AUTH_CANCEL: {
                loadingDialog.dismiss();
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                loadingDialog.dismiss();
                Toast.makeText(this, "授权失败，请检查是否安装该应用", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                loadingDialog.dismiss();
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action, which showUser triggers, fills the fields and requests a
        // login; other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            Logger.e("asd","platform.getName():"+platform.getName());
            Logger.e("asd","platform.getDb().getUserId()"+platform.getDb().getUserId());
            token = platform.getDb().getToken()+"";//获取授权标识
            openid = platform.getDb().getUserId()+"";//用户ID
            gender = platform.getDb().getUserGender();//获取性别
            head_url = platform.getDb().getUserIcon();//获取头像
            nickname = platform.getDb().getUserName();//用户昵称
            // This callback may run on a ShareSDK thread, so the login message is sent only
            // once the fields hold this platform's values.
            login(platform.getName(), platform.getDb().getUserId(), hashMap);
            Logger.e("asd","openid:"+openid);
            Logger.e("asd","gender:"+gender);
            Logger.e("asd","head_url:"+head_url);
            Logger.e("asd","nickname:"+nickname);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The user sees an error toast only for the user-info action, but the stack trace is
        // printed for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // As with errors, only a cancelled user-info request shows the cancel toast and dismisses
        // the loading dialog.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }

    }
}
