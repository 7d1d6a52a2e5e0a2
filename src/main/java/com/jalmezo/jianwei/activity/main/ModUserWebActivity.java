/*
 * Shows a web page below a title bar. It loads the "url" extra into a WebView with JavaScript and
 * wide viewport turned on and keeps followed links inside that WebView. The Back key steps back
 * through the page history before it leaves the screen, and the WebView is detached and destroyed
 * when the activity ends.
 */
package com.jalmezo.jianwei.activity.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.Utils;

/**
 * Shows the page in the "url" extra under the "title" extra (user agreement, privacy policy).
 */
public class ModUserWebActivity extends Activity {
    private WebView wv_moduserweb;
    private RelativeLayout rl_moduserweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moduserweb);
        Utils.StatusBarLightMode(this);
        Utils.setStatusBar(this, Color.WHITE);
        ((TextView) findViewById(R.id.tv_moduserweb_title)).setText(getIntent().getStringExtra("title"));
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_moduserweb = findViewById(R.id.rl_moduserweb);
        wv_moduserweb = findViewById(R.id.wv_moduserweb);
        // 链接在本页内打开
        wv_moduserweb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false makes the WebView load the link itself instead of passing it to
                // another app.
                return false;
            }
        });
        WebSettings webSettings = wv_moduserweb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales pages laid out for a wide screen down
        // to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        wv_moduserweb.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_moduserweb.canGoBack()) {
            wv_moduserweb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent layout before destroy(), so the view tree no
        // longer holds it when its resources are freed.
        rl_moduserweb.removeView(wv_moduserweb);
        wv_moduserweb.destroy();
    }
}
