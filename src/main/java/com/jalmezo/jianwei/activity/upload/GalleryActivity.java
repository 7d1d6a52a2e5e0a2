/*
 * Pages through the images of the upload grid. It copies each entry from index 3 of
 * Bimp.tempSelectBitmap into its own list, opens the ViewPager at the image that was tapped and
 * keeps an "n/total" title in step with the page. Each page is a new ImageView that Glide fills
 * from the item's server address if it has one, otherwise from its local path. A page's view is
 * removed when the pager discards it.
 */
package com.jalmezo.jianwei.activity.upload;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.util.Utils;

import java.util.ArrayList;

/**
 * Preview of the upload grid's images. The "ID" extra is the grid position that was tapped; the
 * images start at position 3 of Bimp.tempSelectBitmap, after the video, record and add cells.
 */
public class GalleryActivity extends Activity {
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    private TextView tv_gallery_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Utils.StatusBarLightMode(this);
        Utils.setStatusBar(this, Color.WHITE);
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is copied only once, here, so later changes to Bimp.tempSelectBitmap do not
        // appear until this screen is opened again.
        for (int i = 3; i < Bimp.tempSelectBitmap.size(); i++) {
            images.add(Bimp.tempSelectBitmap.get(i));
        }
        // Converts the grid position to a pager index. For example, tapping grid cell 5 gives "ID"
        // 5, which is page 2 with the title "3/n". Without the extra the default is 3, the first
        // image.
        int current = getIntent().getIntExtra("ID", 3) - 3;
        tv_gallery_title = (TextView) findViewById(R.id.tv_gallery_title);
        ViewPager vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        vp_gallery.setAdapter(new GalleryAdapter());
        vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_gallery_title.setText((position + 1) + "/" + images.size());
            }
        });
        vp_gallery.setCurrentItem(current);
        // The title is also set directly, so it appears even when setCurrentItem reports no page
        // change, as happens when the first page is chosen.
        tv_gallery_title.setText((current + 1) + "/" + images.size());
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView, so a view matches only itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GalleryActivity.this);
            ImageItem item = images.get(position);
            // 服务器上的图片用原图地址，本地图片用文件路径
            String path = TextUtils.isEmpty(item.getNetPath()) ? item.getImagePath() : item.getNetPath();
            Glide.with(GalleryActivity.this).load(path).placeholder(R.drawable.draft_logo).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
