/*
 * Final registration screen: it takes the phone number and password passed in by the previous step
 * and offers two buttons. The 体验 button starts a background login through WebServices.IsLogin,
 * then at once opens the main screen and finishes, so the login result usually arrives after this
 * screen is closing. GetLogin shares the loading dialog with the activity: it shows the dialog
 * before the request, and either its own result handler or onDestroy dismisses it.
 */
package com.jalmezo.jianwei.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.view.DialogUtil;

/*
  注册步骤4：体验或补充信息
 */

public class RegisterActivity4 extends Activity {

    private AppConfig config;
    private Dialog loadingDialog;
    /**
     * me holds this activity so the inner listeners and GetLogin can use it as their Context.
     */
    private RegisterActivity4 me;
    String clientid;
    String phone;
    String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register4);

        me = RegisterActivity4.this;
        config = AppConfig.getInstance();
        // clientid falls back to an empty string when none is stored; it is sent as the third
        // login argument.
        clientid = config.readConfig("clientid","");
        loadingDialog = new DialogUtil(me, "登录中，请稍后~");

        //接收传递过来的手机号和密码
        phone=getIntent().getStringExtra("phone");
        // Both extras are forwarded unchanged to the login request; getStringExtra gives null for
        // an extra the caller did not put.
        pwd=getIntent().getStringExtra("pwd");

        // 返回
        RelativeLayout rl_head_back=(RelativeLayout)findViewById(R.id.rl_head_back);
        rl_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                finish();
            }
        });

        // 体验广播师，跳转至主页面
        Button btn_register4_experience=(Button)findViewById(R.id.btn_register4_experience);
        // Swaps the background on press and release; returning false leaves the event unconsumed,
        // so the click listener below still fires.
        btn_register4_experience.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.btn5_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn5_normal);
                }
                return false;
            }
        });
        btn_register4_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                //登录
                new GetLogin().execute(phone, pwd, clientid);
                //跳转至首页
                Intent iIntent=new Intent(getApplicationContext(), MianActivity.class);
                startActivity(iIntent);
                finish();
            }
        });

        // 我要补充信息
        Button btn_register4_replenish=(Button)findViewById(R.id.btn_register4_replenish);
        btn_register4_replenish.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Same pressed and normal swap as the 体验 button, using the btn4 drawables.
                    v.setBackgroundResource(R.drawable.btn4_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn4_normal);
                }
                return false;
            }
        });
        btn_register4_replenish.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 体验 closes this screen while the login still runs; its dialog closes with it
        loadingDialog.dismiss();
        super.onDestroy();
    }

    class GetLogin extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens before the request starts. onPostExecute closes it, or
            // onDestroy when the screen closes first.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; the String it returns is handed to onPostExecute on the
            // main thread.
            return WebServices.IsLogin(me,strings[0],strings[1],strings[2],"ANDROID");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.dismiss();
            // Only the exact string "0" counts as a successful login. Any other result is shown to
            // the user as toast text. After 体验 this screen has already opened the main screen and
            // is finishing, so it does not open a second one.
            if(s.equals("0")){
                if (!isFinishing()) {
                    //跳转至首页
                    Intent iIntent=new Intent(me, MianActivity.class);
                    startActivity(iIntent);
                    finish();
                }
            }else {
                // The raw result string becomes the toast text; no retry or navigation follows.
                Toast.makeText(me, s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
