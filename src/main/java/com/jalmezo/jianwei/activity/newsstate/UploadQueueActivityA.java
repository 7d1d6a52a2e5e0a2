/*
 * Shows the reporter's first pending draft as a grid of video, record and image cells with their
 * upload states, and polls for progress while the upload service runs. onCreate reads settings,
 * loads drafts through DBUtils, registers a receiver for the upload-queue broadcast and wires the
 * back button, then initView sets the first GVAdapter. Updates reach the screen through the
 * handler: message 1, from MyTask or StartUploadListener, reloads and rebuilds the grid, message 2
 * ("success") empties it, and message 3 ("lost") stops polling and redraws. Each GVAdapter refills
 * the static Bimp.tempSelectBitmap list, which the activity, adapter and StartUploadListener
 * share.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.base.BaseActivity;
import com.jalmezo.jianwei.activity.upload.Bimp;
import com.jalmezo.jianwei.activity.upload.ImageItem;
import com.jalmezo.jianwei.db.DBUtils;
import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.CompletedView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UploadQueueActivityA extends BaseActivity {
    private RelativeLayout rl_up_queueing_null;
    private GridView mgv_uploadqueue_gv;
    /**
     * Set to this activity in onCreate and used as the Context for inflating cells, Glide loads
     * and the service Intent.
     */
    UploadQueueActivityA me;
    private Utils utils;
    private GVAdapter gvAdapute;
    private DBUtils dbUtils;
    /**
     * Drafts for the reporter, queried again on handler messages 1 and 3; only the first entry is
     * ever shown.
     */
    List<DraftsModle> draftsModles;
    private DraftsModle draftsModleA;
    /**
     * Draft that StartUploadListener sends to ImgUpdate; set once in initView from the first
     * draft, and the handler's reloads never replace it.
     */
    DraftsModle draftsModleAB;
    /**
     * The same list object as Bimp.tempSelectBitmap, kept so onDestroy can clear it.
     */
    private ArrayList<ImageItem> tempSelectBitmap;
    private BroadcastReceiver onRecBroadCast;
    private AppConfig appConfig;
    /**
     * Upload progress read from the AppConfig key "schedule", default 0, and handed to each new
     * adapter for the progress ring.
     */
    private int schedule;
    private String userToken;
    private String reporterId;
    /**
     * One Timer for the screen's whole life; handler branches cancel only the current task, and
     * onDestroy cancels the timer itself.
     */
    Timer timer;
    /**
     * Index of the cell after the last successful one drawn by getView; it lives on the activity,
     * so it carries over between adapter instances.
     */
    private int location;
    MyTask task;
    /**
     * True while the upload service is believed to run: seeded from isServiceRunning, set by
     * StartUploadListener and cleared by message 3.
     */
    boolean serviceRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadqueue);
        onRecBroadCast = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.broadcast.UploadQueue");
        // On TIRAMISU and later the flagged form is used, so the receiver is registered as not
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onRecBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(onRecBroadCast, filter);
        }
        me = UploadQueueActivityA.this;
        utils = Utils.getInstance();
        utils.StatusBarLightMode(me);
        appConfig = AppConfig.getInstance();
        // When nothing is saved yet the defaults apply: progress 0, and the string "0" for token
        // and reporter id.
        schedule = appConfig.readConfig("schedule", 0);
        userToken = appConfig.readConfig("userToken", "0");
        reporterId = appConfig.readConfig("reporterId", "0");
        dbUtils = new DBUtils(me);
        // Drafts, the shared list and the timer must exist before initView runs, because it reads
        // draftsModles and may schedule a task at once.
        draftsModles = dbUtils.queryAll("0", reporterId);
        tempSelectBitmap = Bimp.tempSelectBitmap;
        timer = new Timer();
        RelativeLayout rl_head_back = (RelativeLayout) findViewById(R.id.rl_head_back);
        rl_head_back.setOnClickListener(new BackClickListener(this));
        // Checked before initView so a screen opened during an upload starts polling immediately.
        serviceRunning = Utils.getInstance().isServiceRunning(me, "com.jalmezo.jianwei.service.ImgUpdate");
        initView();

    }

    /**
     * With no drafts only the empty-state layout is shown and no adapter is set; polling still
     * starts if the service runs, and the first message 1 that finds no drafts cancels that task.
     */
    private void initView() {
        Utils.setStatusBar(UploadQueueActivityA.this, Color.WHITE);
        rl_up_queueing_null = (RelativeLayout) findViewById(R.id.rl_up_queueing_null);
        mgv_uploadqueue_gv = (GridView) findViewById(R.id.mgv_uploadqueue_GV);
        if (!draftsModles.isEmpty()) {
            draftsModleA = draftsModles.get(0);
            // Filled only while still null, so the draft chosen for upload stays fixed for this
            // activity.
            if (draftsModleAB == null) {
                draftsModleAB = draftsModles.get(0);
                Logger.e("uq-------------",draftsModleAB.getImgURLs());
            }

            gvAdapute = new GVAdapter(draftsModleA, schedule);
            mgv_uploadqueue_gv.setAdapter(gvAdapute);
        } else {
            rl_up_queueing_null.setVisibility(View.VISIBLE);
        }
        if (serviceRunning) {
            task = new MyTask();
            timer.schedule(task, 0, 500);
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves all view work
     * to the handler.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created with the activity on the main thread, so every branch runs there. Each rebuild first
     * clears the grid's adapter, then builds a new GVAdapter, whose constructor clears and refills
     * the shared list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Logger.e("handler", "what-----------------1");
                draftsModles = dbUtils.queryAll("0", reporterId);
                if (!draftsModles.isEmpty()) {
                    draftsModleA = draftsModles.get(0);
                    mgv_uploadqueue_gv.setAdapter(null);
                    schedule = appConfig.readConfig("schedule", 0);
                    mgv_uploadqueue_gv.setAdapter(new GVAdapter(draftsModleA, schedule));
                    Logger.e("scheduleschedule", "" + schedule);
                } else if (timer != null && task != null) {
                    task.cancel();
                }
            } else if (msg.what == 2) {
                Logger.e("handler", "what-----------------2");
                // A success broadcast only removes the grid's adapter; the empty-state layout's
                // visibility is not changed here.
                mgv_uploadqueue_gv.setAdapter(null);
            } else if (msg.what == 3) {
                // Cleared before redrawing, so getView shows every state other than "0" as failed
                // instead of waiting.
                serviceRunning = false;
                Logger.e("handler", "what-----------------3");
                draftsModles = dbUtils.queryAll("0", reporterId);
                if (timer != null && task != null) {
                    task.cancel();
                }
                if (!draftsModles.isEmpty()) {
                    draftsModleA = draftsModles.get(0);
                    mgv_uploadqueue_gv.setAdapter(null);
                    schedule = appConfig.readConfig("schedule", 0);
                    mgv_uploadqueue_gv.setAdapter(new GVAdapter(draftsModleA, schedule));
                }
            }
        }
    };

    /**
     * Builds the shared item list from one draft in a fixed order: optional video cell, optional
     * record cell, net images, then local images. getView repeats the video and record tests to
     * know what positions 0 and 1 hold.
     */
    class GVAdapter extends BaseAdapter {
        private int schedule;
        final DraftsModle draftsModle;
        /**
         * Points at the static Bimp list rather than a copy, so building any adapter changes the
         * list every other holder sees.
         */
        final ArrayList<ImageItem> tempSelectBitmap = Bimp.tempSelectBitmap;
        /**
         * Kept so getView can apply the same part-count tests that decided which leading cells
         * exist.
         */
        private final String[] videos;
        private final String[] records;
        // enclosing activity, reached from StartUploadListener
        final UploadQueueActivityA activity = UploadQueueActivityA.this;

        public GVAdapter(DraftsModle draftsModle, int schedule) {
            // Cleared first so each rebuild from the handler starts empty instead of appending
            // duplicates.
            this.tempSelectBitmap.clear();
            this.schedule = schedule;
            this.draftsModle = draftsModle;
            // Upload states, one per image: net images take the first entries and local images the
            // ones after them.
            String[] split = draftsModle.getImgState().split(",");
            ImageItem imageItem;
            // More than two comma parts gives a cell in state "0" with a net thumbnail, exactly
            // two gives a cell in state "-1" with a local path, fewer adds nothing. E.g. "a,b"
            // splits into 2 parts and makes a pending cell with path a; an empty field splits into
            // 1 part.
            videos = draftsModle.getVideo().split(",");
            Logger.e("videos", draftsModle.getVideo());
            if (videos.length > 2) {
                imageItem = new ImageItem();
                imageItem.setImageState("0");
                imageItem.setNetThumbPath(videos[0]);
                tempSelectBitmap.add(imageItem);
            } else if (videos.length == 2) {
                imageItem = new ImageItem();
                imageItem.setImageState("-1");
                imageItem.setImagePath(videos[0]);
                tempSelectBitmap.add(imageItem);
                Logger.e("videosimageItem", videos[0]);
            }
            // Same part-count rule as the video, but the record cell carries only a state and no
            // path.
            records = draftsModle.getRecord().split(",");
            Logger.e("draftsModle.getRecord()", "=============");
            Logger.e("draftsModle.getRecord()", draftsModle.getRecord());
            if (records.length > 2) {
                imageItem = new ImageItem();
                imageItem.setImageState("0");
                tempSelectBitmap.add(imageItem);
            } else if (records.length == 2) {
                imageItem = new ImageItem();
                imageItem.setImageState("-1");
                tempSelectBitmap.add(imageItem);
            }
            // Each net item takes its id, path and thumbnail from the same index of three comma
            // lists, so the id, path and state lists need at least as many entries as the
            // thumbnail list.
            if (!TextUtils.isEmpty(draftsModle.getNetThumbPaths())) {
                String[] splitNetThumbPaths = draftsModle.getNetThumbPaths().split(",");
                String[] splitNetPaths = draftsModle.getNetPaths().split(",");
                String[] splitNetFileId = draftsModle.getNetFileID().split(",");
                for (int i = 0; i < splitNetThumbPaths.length; i++) {
                    ImageItem netImageItem = new ImageItem();
                    netImageItem.setNetImageId(splitNetFileId[i]);
                    netImageItem.setNetPath(splitNetPaths[i]);
                    netImageItem.setNetThumbPath(splitNetThumbPaths[i]);
                    netImageItem.setImageState(split[i]);
                    tempSelectBitmap.add(netImageItem);
                }
                // The literal text "null" counts as no local images.
                if (!TextUtils.isEmpty(draftsModle.getImgURLs()) && !draftsModle.getImgURLs().equals("null")) {
                    String[] split1 = draftsModle.getImgURLs().split(",");
                    for (int i = 0; i < split1.length; i++) {
                        ImageItem imageItem1 = new ImageItem();
                        // Local image states follow the net ones in the state list. E.g. 5
                        // states and 3 net thumbs give indices 3 and 4 for the local images.
                        imageItem1.setImageState(split[splitNetThumbPaths.length + i]);
                        imageItem1.setImagePath(split1[i]);
                        tempSelectBitmap.add(imageItem1);
                    }
                }
            } else if (!TextUtils.isEmpty(draftsModle.getImgURLs()) && !draftsModle.getImgURLs().equals("null")) {
                String[] split2 = draftsModle.getImgURLs().split(",");
                for (int i = 0; i < split2.length; i++) {
                    ImageItem imageItem2 = new ImageItem();
                    imageItem2.setImageState(split[i]);
                    imageItem2.setImagePath(split2[i]);
                    tempSelectBitmap.add(imageItem2);
                }
            }
        }

        @Override
        public int getCount() {
            if (tempSelectBitmap == null) {
                return 0;
            }
            return tempSelectBitmap.size();
        }

        @Override
        public Object getItem(int position) {
            if (tempSelectBitmap == null) {
                return null;
            }
            return tempSelectBitmap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the ViewHolder tag when the grid recycles a cell, then picks the content image by
         * position and the state row by upload state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RelativeLayout rl_grid_uploadqueue_state;
            RelativeLayout rl_up_queueing_tasks;
            ImageView iv_grid_uploadqueue_state;
            TextView tv_grid_uploadqueue_state;
            ImageView iv_grid_uploadqueue_content;
            ImageView iv_queueing_video;
            CompletedView tasks_view;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(me).inflate(R.layout.view_uploadqueue_grid, null, false);
                viewHolder.iv_queueing_video = (ImageView) convertView.findViewById(R.id.iv_queueing_video);
                viewHolder.iv_grid_uploadqueue_content = (ImageView) convertView.findViewById(R.id.iv_grid_uploadqueue_content);
                viewHolder.iv_grid_uploadqueue_state = (ImageView) convertView.findViewById(R.id.iv_grid_uploadqueue_state);
                viewHolder.tv_grid_uploadqueue_state = (TextView) convertView.findViewById(R.id.tv_grid_uploadqueue_state);
                viewHolder.rl_grid_uploadqueue_state = (RelativeLayout) convertView.findViewById(R.id.rl_grid_uploadqueue_state);
                viewHolder.rl_up_queueing_tasks = (RelativeLayout) convertView.findViewById(R.id.rl_up_queueing_tasks);
                viewHolder.tasks_view = (CompletedView) convertView.findViewById(R.id.tasks_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            rl_grid_uploadqueue_state = viewHolder.rl_grid_uploadqueue_state;
            rl_up_queueing_tasks = viewHolder.rl_up_queueing_tasks;
            iv_grid_uploadqueue_state = viewHolder.iv_grid_uploadqueue_state;
            tv_grid_uploadqueue_state = viewHolder.tv_grid_uploadqueue_state;
            iv_grid_uploadqueue_content = viewHolder.iv_grid_uploadqueue_content;
            iv_queueing_video = viewHolder.iv_queueing_video;
            tasks_view = viewHolder.tasks_view;
            if (tempSelectBitmap != null) {
                if (position == 0) {
                    // Position 0 is the video cell when the video field had two or more parts: the
                    // play marker is shown and the picture comes from the net thumbnail if set,
                    // otherwise from the item's bitmap.
                    if (videos.length >=2 ) {
                        iv_queueing_video.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(tempSelectBitmap.get(position).getNetThumbPath())) {
                            Glide.with(me).load(tempSelectBitmap.get(position).getNetThumbPath()).placeholder(R.drawable.draft_logo).crossFade().into(iv_grid_uploadqueue_content);
                        } else {
                            iv_grid_uploadqueue_content.setImageBitmap(tempSelectBitmap.get(position).getBitmap());
                        }
                    } else if (records.length >= 2) {
                        // With no video, a record alone takes position 0 and shows the fixed
                        // record drawable.
                        iv_grid_uploadqueue_content.setImageResource(R.drawable.add_record1);
                    } else {
                        if (iv_grid_uploadqueue_content != null) {
                            if (!TextUtils.isEmpty(tempSelectBitmap.get(position).getNetThumbPath())) {
                                Glide.with(me).load(tempSelectBitmap.get(position).getNetThumbPath()).placeholder(R.drawable.draft_logo).crossFade().into(iv_grid_uploadqueue_content);
                            } else {
                                iv_grid_uploadqueue_content.setImageBitmap(tempSelectBitmap.get(position).getBitmap());
                            }
                        }
                    }
                } else if (position == 1) {
                    // Position 1 is the record cell only when both a video and a record exist.
                    if (videos.length >= 2 && records.length >= 2) {
                        iv_grid_uploadqueue_content.setImageResource(R.drawable.add_record1);
                    } else {
                        if (iv_grid_uploadqueue_content != null) {
                            if (!TextUtils.isEmpty(tempSelectBitmap.get(position).getNetThumbPath())) {
                                Glide.with(me).load(tempSelectBitmap.get(position).getNetThumbPath()).placeholder(R.drawable.draft_logo).crossFade().into(iv_grid_uploadqueue_content);
                            } else {
                                iv_grid_uploadqueue_content.setImageBitmap(tempSelectBitmap.get(position).getBitmap());
                            }
                        }
                    }
                } else {
                    if (iv_grid_uploadqueue_content != null) {
                        if (!TextUtils.isEmpty(tempSelectBitmap.get(position).getNetThumbPath())) {
                            Glide.with(me).load(tempSelectBitmap.get(position).getNetThumbPath()).placeholder(R.drawable.draft_logo).crossFade().into(iv_grid_uploadqueue_content);
                        } else {
                            iv_grid_uploadqueue_content.setImageBitmap(tempSelectBitmap.get(position).getBitmap());
                        }
                    }
                }
                // While uploading, the cell after the last successful position becomes the in-progress cell.
                // Cells are drawn in order, so a pending cell right after the last success shows
                // the progress ring instead of "waiting".
                if (serviceRunning) {
                    if (tempSelectBitmap.get(position).getImageState().equals("0")) {
                        iv_grid_uploadqueue_state.setImageResource(R.drawable.upcg_icon);
                        tv_grid_uploadqueue_state.setText("上传成功");
                        // E.g. states "0", "0", "-1": positions 0 and 1 set location to 1 and then
                        // 2, so position 2 shows the progress ring filled to schedule.
                        location = position + 1;
                    } else {
                        if (position == location) {
                            rl_grid_uploadqueue_state.setVisibility(View.GONE);
                            rl_up_queueing_tasks.setVisibility(View.VISIBLE);
                            tasks_view.setProgress(schedule);
                        } else {
                            iv_grid_uploadqueue_state.setImageResource(R.drawable.updd_icon);
                            tv_grid_uploadqueue_state.setText("等待上传");
                        }
                    }
                } else {
                    // With no upload running, any state but "0", including pending "-1", is shown
                    // as failed.
                    if (tempSelectBitmap.get(position).getImageState().equals("0")) {
                        iv_grid_uploadqueue_state.setImageResource(R.drawable.upcg_icon);
                        tv_grid_uploadqueue_state.setText("上传成功");
                    } else {
                        iv_grid_uploadqueue_state.setImageResource(R.drawable.upsb_icon);
                        tv_grid_uploadqueue_state.setText("上传失败");
                    }
                }
                // Every drawn cell's state row gets a listener, and any of them starts the upload
                // of the activity's chosen draft.
                rl_grid_uploadqueue_state.setOnClickListener(new StartUploadListener(this));
            }
            return convertView;
        }

        /**
         * Holds a cell's child views so a recycled cell skips the findViewById lookups.
         */
        class ViewHolder {
            RelativeLayout rl_up_queueing_tasks;
            ImageView iv_grid_uploadqueue_state;
            TextView tv_grid_uploadqueue_state;
            ImageView iv_grid_uploadqueue_content;
            RelativeLayout rl_grid_uploadqueue_state;
            ImageView iv_queueing_video;
            CompletedView tasks_view;
        }

    }


    /**
     * Clears the shared Bimp list, cancels the timer and its scheduled tasks, drops queued handler
     * messages so none touch views after destruction, and unregisters the receiver from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tempSelectBitmap.clear();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(onRecBroadCast);
    }

    /**
     * Maps the "UploadQueue" extra of each broadcast to handler messages: "success" gives 2,
     * "lost" gives 3, and any other value, including a missing one, does nothing.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("----------action----------", intent.getAction());
            String extra = intent.getStringExtra("UploadQueue");
            if ("success".equals(extra)) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            } else if ("lost".equals(extra)) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }
}
