/*
 * Shows, inside a WebView, the page whose URL arrives as the "adUrl" intent extra, and puts the
 * page's title in the header. onCreate configures the WebView and loads the URL, onResume and
 * onPause resume and pause both the WebView and its timers, and onDestroy detaches it from its
 * layout and destroys it. The back key first walks back through the WebView's history. The header
 * back button hands off to AdBackListener, which opens MianActivity and finishes this screen.
 */
package com.jalmezo.jianwei.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.Utils;

public class AdActivity extends Activity {
    private WebView wv_ad;
    private RelativeLayout rl_ad;

    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        utils = Utils.getInstance();
        utils.StatusBarLightMode(this);
        Utils.setStatusBar(this, 0xffffffff);
        String adUrl = getIntent().getStringExtra("adUrl");
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new AdBackListener(this));
        wv_ad = findViewById(R.id.wv_ad);
        rl_ad = findViewById(R.id.rl_ad);
        // Returning false lets the WebView load link navigations itself, so tapped links stay on
        // this screen.
        wv_ad.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }
        });
        final TextView tv_ad_title = findViewById(R.id.tv_ad_title);
        // Each time a page reports its title, the header text is replaced, so the header follows
        // in-page navigation too.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_ad_title.setText(title);
            }
        };
        wv_ad.setWebChromeClient(webChromeClient);

        WebSettings webSettings = wv_ad.getSettings();

        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // 让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缓存
        webSettings.setAppCacheEnabled(true);
        // 设置缓存模式,一共有四种模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 支持缩放(适配到当前屏幕)
        webSettings.setSupportZoom(true);
        // 将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        // 支持内容重新布局,一共有四种方式
        // 默认的是NARROW_COLUMNS
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置可以被显示的屏幕控制
        webSettings.setDisplayZoomControls(true);
        // 设置默认字体大小
        webSettings.setDefaultFontSize(12);

        wv_ad.loadUrl(adUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_ad.onResume();
        wv_ad.resumeTimers(); // 恢复pauseTimers设置
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_ad.onPause();
        wv_ad.pauseTimers(); // 暂停网页中正在执行的动画等操作
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of rl_ad before destroy(), so the layout no longer holds a view
        // that has been destroyed.
        rl_ad.removeView(wv_ad);
        wv_ad.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆写返回键，使回退在WebView上发生而不跳转到网页浏览器
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_ad.canGoBack()) {
            wv_ad.goBack();
            return true;
        }
        startActivity(new Intent(getApplicationContext(), MianActivity.class));
        AdActivity.this.finish();
        return false;
    }
}
