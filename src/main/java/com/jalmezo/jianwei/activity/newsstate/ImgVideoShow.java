/*
 * Shows one media item full screen. When the "tag" extra equals "video", the "url" extra plays in
 * a VideoView with standard media controls; otherwise it is loaded as an image with Glide. For
 * video, a loading layout stays over the player until 1.5 seconds after the player reports it is
 * prepared. For images, the loading layout is hidden at once.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImgVideoShow extends BaseActivity {


    private ImgVideoShow me;
    private Utils utils;
    private VideoView vv_videoshow;
    /**
     * Loading overlay, kept as a field because the delayed runnable posted from the prepared
     * callback hides it.
     */
    private LinearLayout ll_loadig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgvideoshow);
        me = this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        Utils.setStatusBar(this, Color.WHITE);
        RelativeLayout rl_head_back = (RelativeLayout) this.findViewById(R.id.rl_head_back);
        rl_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                me.finish();
            }
        });
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        String imgurl = intent.getStringExtra("url");
        ImageView img_imgshow = (ImageView) findViewById(R.id.img_imgshow);
        vv_videoshow = (VideoView) findViewById(R.id.vv_videoshow);
        ll_loadig = (LinearLayout) findViewById(R.id.ll_loadig);
        // "video".equals(tag) is false when the extra is missing or null, so any other tag, or no
        // tag at all, takes the image branch.
        if ("video".equals(tag)) {
            vv_videoshow.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(imgurl);
            MediaController mediaController = new MediaController(this);
            vv_videoshow.setMediaController(mediaController);
            vv_videoshow.setVideoURI(uri);
            // Preparation is asynchronous, so the listener registered next is in place before
            // onPrepared fires.
            vv_videoshow.start();
            vv_videoshow.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The overlay stays visible for 1500 ms after preparation and is then hidden.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ll_loadig.setVisibility(View.GONE);

                        }
                    }, 1500);
                }
            });
        } else {
            // Images need no overlay, and the video view is hidden so that only the image view is
            // shown.
            ll_loadig.setVisibility(View.GONE);
            vv_videoshow.setVisibility(View.GONE);
            img_imgshow.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(imgurl)
                    .placeholder(R.drawable.draft_logo)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_imgshow);
        }
    }
}
