/*
 * Shows the About screen: it sets a white status bar, links to the version explanation, shows the
 * app version, and offers the user agreement and privacy policy pages. Both policy URLs are read
 * once in onCreate from the PrivacySp preferences and kept in fields, which the two click
 * listeners later pass to ModUserWebActivity together with a title. The policy block is shown only
 * when both URLs are non-empty.
 */
package com.jalmezo.jianwei.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.util.Utils;

import java.util.Locale;

/*
  关于：版本说明
  协议：用户协议；隐私政策
  版本号
 */

public class AboutActivity extends BaseActivity {

    private Utils utils;
    private RelativeLayout privacy_policy,user_agreement;
    private View layout_privacy;
    String agreementUrl,privacyUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        utils=Utils.getInstance();
        //设置状态栏
        Utils.StatusBarLightMode(this);
        Utils.setStatusBar(this,Color.WHITE);

        //后退
        RelativeLayout rl_head_back=(RelativeLayout)findViewById(R.id.rl_head_back);
        rl_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                finish();
            }
        });

        // 关于
        RelativeLayout rl_about_about=(RelativeLayout)findViewById(R.id.rl_about_about);
        rl_about_about.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                // Opens the version explanation screen on top of this one; this screen is not
                // finished.
                Intent iIntent=new Intent(getApplicationContext(), VersionExplainActivity.class);
                startActivity(iIntent);
            }
        });

        // 用户协议、隐私政策
        //1.url
        SharedPreferences sp = getSharedPreferences("PrivacySp", Context.MODE_PRIVATE);
        // 取出当前存储数据
        agreementUrl = sp.getString("PrivacyAgreementUrl", "");
        // Missing keys yield an empty string, which the check below treats the same as a stored
        // empty value.
        privacyUrl = sp.getString("PrivacyUrl", "");

        //2.控件
        privacy_policy = findViewById(R.id.privacy_policy);
        user_agreement = findViewById(R.id.user_agreement);
        layout_privacy = findViewById(R.id.layout_privacy);


        //3.判断
        if (TextUtils.isEmpty(agreementUrl) || TextUtils.isEmpty(privacyUrl)){
            layout_privacy.setVisibility(View.GONE);
        }else {
            layout_privacy.setVisibility(View.VISIBLE);
        }

        //4.用户协议
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, ModUserWebActivity.class);
                // The web screen receives the page address under "url" and its header text under
                // "title"; the privacy policy link below uses the same keys.
                intent.putExtra("url", agreementUrl);
                intent.putExtra("title", "用户协议");
                AboutActivity.this.startActivity(intent);
            }
        });


        //5.隐私政策
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick()
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, ModUserWebActivity.class);
                intent.putExtra("url", privacyUrl);
                intent.putExtra("title", "隐私政策");
                AboutActivity.this.startActivity(intent);
            }
        });

        //版本号
        TextView tv_version=(TextView)findViewById(R.id.tv_version);
        // Locale.CHINA fixes the formatting locale; a version name of 1.2.3 gives the text
        // 版本号V1.2.3.
        String version=String.format(Locale.CHINA,"版本号V%s",utils.getVersionName(this));
        tv_version.setText(version);
    }
}
