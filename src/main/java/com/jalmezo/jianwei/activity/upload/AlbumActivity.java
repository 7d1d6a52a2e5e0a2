/*
 * Shows a grid of images that the user can pick from, either every image from every folder that
 * AlbumHelper returns or only the images held in the static dataList, depending on the "TAG"
 * extra. onCreate initialises the helper, then initView builds the grid and its adapter, then
 * initListener attaches the tap handler to that adapter. Taps add or remove an image in the shared
 * selection list Bimp.tempSelectBitmap. Closing the screen needs no result, since the selection
 * already lives in that shared list.
 */
package com.jalmezo.jianwei.activity.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.modle.ImageBucket;
import com.jalmezo.jianwei.util.AlbumHelper;
import com.jalmezo.jianwei.util.Utils;

import java.util.ArrayList;
import java.util.List;

//自定义相册
public class AlbumActivity extends Activity {

    private AlbumHelper albumHelper;
    /**
     * Holds the same list object as Bimp.tempSelectBitmap, so every toggle here changes the shared
     * selection directly.
     */
    private ArrayList<ImageItem> bitmapList;//已选中的照片
    private AlbumGridViewAdapter gridViewAdapter;//自定义的适配器
    private ArrayList<ImageItem> imageItems;//用来存储绑定的数据
    private String tag;//判断进入的方式
    public static List<ImageBucket> bucketList; //用来存储文件夹数据
    public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();//用来临时存储某个文件下的照片
    private Intent intent;
    AlbumActivity me;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        me=this;
        utils=Utils.getInstance();
        utils.StatusBarLightMode(me);
        albumHelper = AlbumHelper.getHelper();
        // Must run before initView, which asks this helper for the folder list.
        albumHelper.init(getApplicationContext());
        bitmapList = Bimp.tempSelectBitmap;
        intent = getIntent();
        tag = intent.getStringExtra("TAG");//判断进入哪个Activity

        // initListener sets a listener on the adapter that initView creates, so this order must
        // hold.
        initView();
        initListener();
    }

    private void initView() {
        Utils.setStatusBar(this,0xffffffff);
        TextView tv_Photo = (TextView) findViewById(R.id.tv_album_photo);//相机
        tv_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                Intent intent = new Intent(me,ImageFile.class);
                startActivity(intent);
                // Finishing removes the album from the back stack once the camera screen opens.
                finish();

            }
        });

        TextView tv_OK = (TextView) findViewById(R.id.tv_album_OK);
        tv_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // No result is set because selections were already written into the shared list.
                finish();
            }
        });
        TextView noPhoto = (TextView) findViewById(R.id.tv_album_nophoto);
        GridView gridView = (GridView) findViewById(R.id.gv_album_photo);
        imageItems = new ArrayList<>();
        // The launching intent must carry a "TAG" extra. "Upload" merges every folder: folders of
        // 3 and 5 images give 8 cells. Any other tag shows dataList as it stands when the screen
        // opens, titled with the "folderName" extra.
        if (tag.equals("Upload")) {
            bucketList = albumHelper.getImagesBucketList(false);// 得到图片的文件夹的列表
            for (int i = 0; i < bucketList.size(); i++) {
                imageItems.addAll(bucketList.get(i).imageList);
            }

        } else {
            TextView tv_title = (TextView) findViewById(R.id.tv_album_title);//标题
            tv_title.setText(intent.getStringExtra("folderName"));
            imageItems.addAll(dataList);
        }
        gridViewAdapter = new AlbumGridViewAdapter(this, imageItems, bitmapList);
        gridView.setAdapter(gridViewAdapter);
        // The "no photo" text replaces the grid whenever imageItems is empty.
        gridView.setEmptyView(noPhoto);
    }

    private void initListener() {
        gridViewAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ImageItem imageItem = imageItems.get(position);
                // Tapping an image toggles it, so a second tap removes it again; contains and
                // remove rely on ImageItem equality. The adapter holds the same list and is
                // redrawn to show the change.
                if (bitmapList.contains(imageItem)) {
                    bitmapList.remove(imageItem);
                } else {
                    bitmapList.add(imageItem);
                }
                gridViewAdapter.notifyDataSetChanged();
            }
        });
    }
}
