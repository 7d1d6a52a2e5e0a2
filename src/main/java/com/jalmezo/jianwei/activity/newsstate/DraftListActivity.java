/*
 * Shows the current reporter's saved drafts in a sliding list and opens the Upload screen for a
 * draft when its row is tapped. The rows come from DBUtils.queryAll("-1", reporterId), with
 * reporterId read once from AppConfig in onCreate. onResume runs the same query again and installs
 * a fresh DraftAdapute, so the list reflects changes made while another screen was on top. Each
 * row picks one preview image: a video first, then network thumbnails, then local image paths,
 * then a fixed logo. Deleting a row removes it from the database and rebuilds the adapter the same
 * way onResume does.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.upload.Bimp;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.db.DBUtils;
import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.SlideListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.List;

public class DraftListActivity extends BaseActivity {

    /**
     * Kept so anonymous listeners and Glide calls can reach the activity.
     */
    DraftListActivity me;
    /**
     * Shared by the item click listener and the adapters; it is replaced rather than changed in
     * place on each reload, and the click listener reads the field at click time.
     */
    List<DraftsModle> draftsModles;
    DBUtils dbUtils;
    SlideListView ll_draft_content;
    private RelativeLayout rl_draft_null;
    DraftAdapute adapute;
    private Utils utils;
    /**
     * Read once in onCreate with "0" as the default; every query here passes it together with
     * "-1".
     */
    String reporterId;
    private AppConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        me=this;
        utils=Utils.getInstance();
        utils.StatusBarLightMode(me);
        dbUtils = new DBUtils(me);
        config=AppConfig.getInstance();
        reporterId = config.readConfig("reporterId", "0");
        RelativeLayout rl_head_back = (RelativeLayout) this.findViewById(R.id.rl_head_back);
        rl_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                me.finish();
            }
        });
        //我的上传都用reporterID来区分 不能用name。
        draftsModles = dbUtils.queryAll("-1",reporterId);
        // Must run after the query above, because initView checks draftsModles.isEmpty() to choose
        // between the placeholder and the adapter.
        initView();
    }

    private void initView() {
        Utils.setStatusBar(this, Color.WHITE);
        ImageView iv_draft_queue = (ImageView) findViewById(R.id.iv_draft_queue);
        iv_draft_queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(me, UploadQueueActivityA.class);
                startActivity(intent);
            }
        });
        rl_draft_null= (RelativeLayout) findViewById(R.id.rl_draft_null);
        ll_draft_content= (SlideListView) findViewById(R.id.ll_draft_content);
        // With no drafts, only the placeholder is shown and no adapter is set here; onResume,
        // which follows onCreate, sets an adapter whether the list is empty or not.
        if (draftsModles.isEmpty()){
            rl_draft_null.setVisibility(View.VISIBLE);
        }else {
            adapute = new DraftAdapute(draftsModles);
            ll_draft_content.setAdapter(adapute);
        }
        // The position indexes the current draftsModles field, which lines up with the adapter
        // because the list and the adapter are always replaced together; the draft id goes to
        // Upload as the "TAG" extra.
        ll_draft_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Upload.class);
                intent.putExtra("TAG",draftsModles.get(position).getDraftsID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen; a new adapter is built instead of notifying the
        // old one, because the list object itself is replaced.
        draftsModles = dbUtils.queryAll("-1",reporterId);
        adapute = new DraftAdapute(draftsModles);
        ll_draft_content.setAdapter(adapute);
    }
    /**
     * Caches a row's child views; the constructor stores itself as the view's tag, and getView
     * reads that tag back when a row is recycled.
     */
    private class ViewHolder{
        ImageView iv_draft_img;
        ImageView iv_draft_video_icon;
        TextView tv_draft_title;
        TextView tv_draft_content;
        TextView tv_draft_time;
        LinearLayout ll_draft_delet;
        ImageView iv_draft_pic;
        ImageView iv_draft_video;
        public ViewHolder(View view){
            iv_draft_img= (ImageView) view.findViewById(R.id.iv_draft_img);
            iv_draft_video_icon= (ImageView) view.findViewById(R.id.iv_draft_video_icon);
            tv_draft_title= (TextView) view.findViewById(R.id.tv_draft_title);
            tv_draft_content= (TextView) view.findViewById(R.id.tv_draft_content);
            tv_draft_time= (TextView) view.findViewById(R.id.tv_draft_time);
            ll_draft_delet= (LinearLayout) view.findViewById(R.id.ll_draft_delet);
            iv_draft_pic= (ImageView) view.findViewById(R.id.iv_draft_pic);
            iv_draft_video= (ImageView) view.findViewById(R.id.iv_draft_video);
            view.setTag(this);
        }
    }
    /**
     * Adapter over one list snapshot that it never changes, so any change to the drafts needs a
     * new adapter.
     */
    class DraftAdapute extends BaseAdapter{

        List<DraftsModle> drafts;
        public DraftAdapute(List<DraftsModle> drafts){
            this.drafts=drafts;
        }

        @Override
        public int getCount() {
            return drafts.size();
        }

        @Override
        public Object getItem(int position) {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used here; clicks are resolved by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                convertView=View.inflate(getApplicationContext(), R.layout.view_list_draft,null);
                holder = new ViewHolder(convertView);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            // Final so that the delete listener created below can capture this row's draft.
            final DraftsModle modle = drafts.get(position);
            Logger.e("dla++++++++++++++++++++++++",modle.toString());
            // A recycled row may still show icons from an earlier draft, so all three are hidden
            // first and the branches below turn on only the ones that apply.
            holder.iv_draft_video_icon.setVisibility(View.GONE);
            holder.iv_draft_video.setVisibility(View.GONE);
            holder.iv_draft_pic.setVisibility(View.GONE);
            //1.获取最顶层的url  如果有视频优先 然后是图片 最后位文字
            if (!TextUtils.isEmpty(modle.getVideo())){
                // The video field is a comma-separated list. With more than two parts, the first
                // entry is loaded through Glide with disk caching. With one or two parts, it is
                // decoded directly by Bimp.revitionImageSize. For example, "a.mp4" splits into one
                // part and takes the Bimp path.
                String[] vidoe = modle.getVideo().split(",");
                if (vidoe.length>2){
                    Glide.with(me)
                            .load(vidoe[0])
                            .placeholder(R.drawable.draft_logo)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.iv_draft_img);
                }else{
                    // If decoding throws, bitmap stays null, and setImageBitmap(null) clears the
                    // view instead of leaving a recycled image in place.
                    Bitmap bitmap=null;
                    try {
                        bitmap = Bimp.revitionImageSize(vidoe[0]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    holder.iv_draft_img.setImageBitmap(bitmap);
                }
                holder.iv_draft_video_icon.setVisibility(View.VISIBLE);
                holder.iv_draft_video.setVisibility(View.VISIBLE);
                // The picture badge is shown next to the video icons when the draft also has
                // thumbnails or image paths.
                if (!TextUtils.isEmpty(modle.getNetThumbPaths()) || !TextUtils.isEmpty(modle.getImgURLs()) ){
                    holder.iv_draft_pic.setVisibility(View.VISIBLE);
                }
            }else{
                // Without a video, network thumbnails take priority over local image paths, and
                // only the first comma-separated entry of either is used; the logo is shown when
                // both are empty.
                if (TextUtils.isEmpty(modle.getNetThumbPaths())){
                    if (TextUtils.isEmpty(modle.getImgURLs())) {
                        holder.iv_draft_img.setImageResource(R.drawable.draft_logo);
                    }else{
                        String s = modle.getImgURLs().split(",")[0];
                        Bitmap bitmap=null;
                        try {
                            bitmap = Bimp.revitionImageSize(s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        holder.iv_draft_img.setImageBitmap(bitmap);
                        holder.iv_draft_pic.setVisibility(View.VISIBLE);
                    }
                }else {
                    String s = modle.getNetThumbPaths().split(",")[0];
                    Glide.with(me)
                            .load(s)
                            .placeholder(R.drawable.draft_logo)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.iv_draft_img);
                    holder.iv_draft_pic.setVisibility(View.VISIBLE);
                }
            }
            //2.bind数据
            if (!TextUtils.isEmpty(modle.getTitle())){
                holder.tv_draft_title.setText(modle.getTitle());
            }else{
                holder.tv_draft_title.setText("");
            }
            if (!TextUtils.isEmpty(modle.getContent())){
                holder.tv_draft_content.setText(modle.getContent());
            }else{
                holder.tv_draft_content.setText("");
            }
            // The stored time must be a numeric string, in milliseconds. Long.valueOf throws NumberFormatException
            // on null or non-numeric text, which would abort getView.
            long timeNum = Long.valueOf(modle.getTime());
            // Dividing by 1000 turns the stored milliseconds into seconds before formatting; for
            // example, 1500000000000 becomes 1500000000.
            String date = Utils.getInstance().formatDateTime3(timeNum / 1000);
            holder.tv_draft_time.setText(date);
            //绑定删除事件
            holder.ll_draft_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbUtils.Delete(modle.getDraftsID());
                    // After the delete, the list is queried again and a new adapter is installed,
                    // the same sequence as onResume.
                    draftsModles = dbUtils.queryAll("-1",reporterId);
                    adapute = new DraftAdapute(draftsModles);
                    ll_draft_content.setAdapter(adapute);
                }
            });
            return convertView;
        }
    }
}
