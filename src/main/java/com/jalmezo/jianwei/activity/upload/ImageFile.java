/*
 * Lists photo folders. It reuses AlbumActivity's static bucketList when that list is set and
 * otherwise asks AlbumHelper to scan. Each row shows the folder's name, its count field and its
 * first image as a cover. Choosing a row replaces the contents of AlbumActivity's static dataList
 * with that folder's images, starts AlbumActivity with the folder name and closes this screen.
 * AlbumActivity therefore gets the images through the shared list, not through the intent.
 */
package com.jalmezo.jianwei.activity.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.modle.ImageBucket;
import com.jalmezo.jianwei.util.AlbumHelper;
import com.jalmezo.jianwei.util.Utils;

import java.util.List;

//相册文件夹列表：选中一个文件夹后在AlbumActivity中显示其中的照片
public class ImageFile extends Activity {
    private List<ImageBucket> bucketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefile);
        Utils.StatusBarLightMode(this);
        Utils.setStatusBar(this, Color.WHITE);
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reusing the list AlbumActivity already built avoids scanning the media a second time.
        bucketList = AlbumActivity.bucketList;
        if (bucketList == null) {
            AlbumHelper helper = AlbumHelper.getHelper();
            // init is called before getImagesBucketList, which builds the list from the helper's
            // context.
            helper.init(getApplicationContext());
            bucketList = helper.getImagesBucketList(false);
        }
        ListView lv_imagefile = (ListView) findViewById(R.id.lv_imagefile);
        lv_imagefile.setAdapter(new FolderAdapter());
        lv_imagefile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBucket bucket = bucketList.get(position);
                // The shared list is cleared and refilled in place rather than replaced, so any
                // code holding AlbumActivity.dataList sees the chosen folder's images.
                AlbumActivity.dataList.clear();
                AlbumActivity.dataList.addAll(bucket.imageList);
                Intent intent = new Intent(ImageFile.this, AlbumActivity.class);
                intent.putExtra("TAG", "ImageFile");
                intent.putExtra("folderName", bucket.bucketName);
                startActivity(intent);
                // Finishing removes this list from the back stack once AlbumActivity has started.
                finish();
            }
        });
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bucketList.size();
        }

        @Override
        public Object getItem(int position) {
            return bucketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ImageFile.this, R.layout.item_imagefile, null);
            }
            ImageBucket bucket = bucketList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_imagefile_name)).setText(bucket.bucketName);
            ((TextView) convertView.findViewById(R.id.tv_imagefile_count)).setText(bucket.count + "张");
            ImageView cover = (ImageView) convertView.findViewById(R.id.iv_imagefile_cover);
            // A folder whose imageList is null or empty gets no Glide load for its cover.
            if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
                Glide.with(ImageFile.this).load(bucket.imageList.get(0).getImagePath())
                        .placeholder(R.drawable.draft_logo).centerCrop().into(cover);
            }
            return convertView;
        }
    }
}
