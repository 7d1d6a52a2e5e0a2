/*
 * Landscape share overlay with buttons for WeChat, WeChat Moments, QQ and Weibo, plus an outer
 * area that closes it. The liveShare extra is a comma-separated string split into positional
 * fields: title, link, text, image URL and a second link. Each platform button passes the
 * platform's name to showShare, which fills an OnekeyShare from those fields and shows it over
 * this activity.
 */
package com.jalmezo.jianwei.activity.watch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.ClickLimitFast;

public class LiveHorizontalShareActivity extends Activity implements View.OnClickListener{
    /**
     * Set to this in onCreate and used as the click listener for every view.
     */
    private  LiveHorizontalShareActivity me;
    private String liveShare;
    private String[] liveShares;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        setContentView(R.layout.activity_livehorizontalshare);
        // showShare reads indices 0 to 4, so the extra must split into at least five fields.
        liveShares=getIntent().getExtras().getString("liveShare","").split(",");
        me=this;

        initView();

    }

    private void initView() {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl__livehorizontalshare);
        rl.setOnClickListener(me);

        LinearLayout ll_livehorizontalshare_wechat = (LinearLayout)findViewById(R.id.ll_livehorizontalshare_wechat);
        ll_livehorizontalshare_wechat.setOnClickListener(me);
        LinearLayout ll_livehorizontalshare_moment = (LinearLayout)findViewById(R.id.ll_livehorizontalshare_moment);
        ll_livehorizontalshare_moment.setOnClickListener(me);
        LinearLayout ll_livehorizontalshare_qq = (LinearLayout)findViewById(R.id.ll_livehorizontalshare_qq);
        ll_livehorizontalshare_qq.setOnClickListener(me);
        LinearLayout ll_livehorizontalshare_weibo = (LinearLayout)findViewById(R.id.ll_livehorizontalshare_weibo);
        ll_livehorizontalshare_weibo.setOnClickListener(me);
    }

    @ClickLimitFast
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the area outside the share buttons closes the overlay.
            case R.id.rl__livehorizontalshare:
                finish();
                break;
            case R.id.ll_livehorizontalshare_wechat:
                showShare(ShareSDK.getPlatform(Wechat.NAME).getName());
                break;
            case R.id.ll_livehorizontalshare_moment:
                showShare(ShareSDK.getPlatform(WechatMoments.NAME).getName());

                break;
            case R.id.ll_livehorizontalshare_qq:
                showShare(ShareSDK.getPlatform(QQ.NAME).getName());

                break;
            case R.id.ll_livehorizontalshare_weibo:
                showShare(ShareSDK.getPlatform(SinaWeibo.NAME).getName());

                break;


        }
    }
    /**
     * Picks the link for the platform and then fills the title, text, image and URL.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        // Weibo and QQ use the fifth field as their link.
        String url=liveShares[1];
        // Compared by reference against the SDK name constants.
        if(platform==SinaWeibo.NAME||platform==QQ.NAME){
            url=liveShares[4];
        }
        // A null platform leaves the choice to OnekeyShare.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(liveShares[0]);
        oks.setTitleUrl(url);
        // For Weibo the link is appended to the text after a space, since the post body carries
        // the link.
        if(platform==SinaWeibo.NAME){
            oks.setText(liveShares[2]+" "+url);
        }else{
            oks.setText(liveShares[2]);
        }

        // Field 3 is the image URL shown with the share.
        oks.setImageUrl(liveShares[3]);
        oks.setUrl(url);
        oks.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
