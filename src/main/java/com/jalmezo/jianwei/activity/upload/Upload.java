/*
 * Lets a reporter compose a post from a title, body text, one video, one voice recording and any
 * number of images. The post is kept as a draft row through DBUtils and handed to the ImgUpdate
 * service on submit. All attachments live in the shared static list Bimp.tempSelectBitmap in a
 * fixed layout: index 0 is the video slot, index 1 the recording slot, index 2 the add-image cell,
 * and images start at index 3, each either a local path or a server entry. startSave either
 * creates a new draft or rebuilds that list and the form from a stored one, then a Timer posts to
 * a main-thread Handler every 10 seconds so save writes the list and fields back into the
 * DraftsModle. Pickers, the camera and the recorder report through onActivityResult, which
 * replaces slots or appends images before GridAdapter redraws the grid.
 */
package com.jalmezo.jianwei.activity.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.newsstate.ImgVideoShow;
import com.jalmezo.jianwei.db.DBUtils;
import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.modle.ReporterModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.ImgUpdate;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.FileUtil;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.MediaFile;
import com.jalmezo.jianwei.util.Utils;
import com.jalmezo.jianwei.view.ActivityDialog;
import com.jalmezo.jianwei.view.BaseGridView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * 上传的Activity，视频、图文、录音
 */
public class Upload extends Activity implements View.OnClickListener {

    /**
     * Grid adapter over tempSelectBitmap; it is created in initView, so onResume relies on
     * startSave having run initView during onCreate.
     */
    GridAdapter adapter;
    /**
     * Names recorded video files; millisecond precision keeps two captures made in the same second
     * apart. The formatter is static and so shared by every instance of this screen.
     */
    private static SimpleDateFormat OUTGOING_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
    /**
     * Root of the popup's own layout; tapping it dismisses the popup, just like the cancel button.
     */
    private RelativeLayout parent;
    LinearLayout ll_popup;
    /**
     * Popup buttons whose label text doubles as the mode: the grid click sets them to the photo or
     * the video wording, and their click handlers branch on that text.
     */
    Button camera, photo;
    /**
     * Bottom sheet offering capture, pick or cancel; it is focusable and outside-touchable so it
     * can be closed without choosing.
     */
    PopupWindow pop;
    /**
     * The activity itself, used as the Context and listener inside anonymous classes where this
     * would mean the inner object.
     */
    Upload me;
    private BaseGridView gv_upload_img;
    EditText et_upload_title, et_upload_content;
    private TextView tv_upload_name;
    /**
     * A second, unattached inflation of activity_upload, used only as the anchor view passed to
     * pop.showAtLocation.
     */
    private View parentView;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * slot or field the returned data fills.
     */
    private final static int TAKE_PICTURE = 1;
    private final static int TAKE_NAME = 2;
    private final static int TAKE_PSVIDEO = 3;
    private final static int TAKE_XZVIDEO = 4;
    private final static int TAKE_DIALOG = 5;
    private final static int TAKE_RECORD = 6;
    private final static int RECORD_PLAY = 7;
    /**
     * File path the camera is told to write to; the capture result carries no path, so this value
     * is the only record of where the photo went.
     */
    private String photopath;
    /**
     * Path handed to the video capture intent; the result itself is read from the returned URI,
     * and this value is only logged.
     */
    private String videoPath;
    private ScrollView sl_upload;
    /**
     * Read from the AppConfig key userToken, default "0", and passed to every server-side file
     * deletion.
     */
    private String userToken;

    /**
     * Comma-joined reporter uids, filled when the picker returns; save builds its own copies from
     * reporterList rather than reading this or names.
     */
    private String IDs;
    private AppConfig config;
    /**
     * Read from AppConfig with default "0" and written into each saved draft as its user ID.
     */
    private String reporterId;
    /**
     * Reporters picked for the post; sent to ReporterName as the current selection, replaced by
     * the picker's answer, and rebuilt from the draft's name and ID columns when a draft is
     * opened.
     */
    private ArrayList<ReporterModle> reporterList;
    private String names;

    private Bimp bimp;
    private Utils utils;

    private String fileId;

    // 草稿箱
    DraftsModle draftsModle;
    /**
     * Draft table access; each row is keyed by draftsModle's drafts ID, which Insert, Update,
     * Delete and queryDraft all use.
     */
    DBUtils dbUtils;
    /**
     * Daemon timer driving the 10-second auto-save; it is cancelled on submit and in onDestroy and
     * then set to null, so each of those paths skips an already cancelled timer.
     */
    private Timer timer;

    /**
     * Alias of the static Bimp.tempSelectBitmap, not a copy: the adapter reads both names for the
     * same list, and onDestroy clears it so the next Upload screen starts from an empty one.
     */
    ArrayList<ImageItem> tempSelectBitmap;
    private LinearLayout ll_popup_video;

    /**
     * mian为主界面   草稿箱Id为编辑
     */
    private String tag;

    /**
     * Shared handler for the reporter row, the content area and the submit button, each registered
     * in initView; the branch is picked by view ID.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_upload_name) {
            // 选择记者
            Intent intent = new Intent(me, ReporterName.class);
            // The current selection goes along in a Bundle so the picker can start from it; its
            // answer comes back under TAKE_NAME.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("reporterList", reporterList);
            intent.putExtras(bundle);
            startActivityForResult(intent, TAKE_NAME);
        } else if (id == R.id.rl_upload_content) {
            // Tapping anywhere in the content block focuses the body field and toggles the soft
            // keyboard, so the whole area behaves like the EditText.
            et_upload_content.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (id == R.id.tv_upload_submit) {
            // 提交上传
            if (Utils.getInstance().checkNetworkInfo(me)) {
                // Auto-save stops before submitting so a later tick cannot rewrite the draft with
                // state -1 after it is marked 0. It stops even when the fields then turn out
                // empty, and it is not restarted afterwards.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Both title and body must be non-empty; attachments are optional and are not
                // checked here.
                if (!TextUtils.isEmpty(et_upload_title.getText().toString())
                        && !TextUtils.isEmpty(et_upload_content.getText().toString())) {
                    // State "0" marks the draft as submitted, while auto-save and the keep-draft
                    // path write "-1". The same DraftsModle object is then passed to ImgUpdate, so
                    // it must already hold the serialised attachments that save has just written.
                    save("0");
                    Intent intent = new Intent(this, ImgUpdate.class);
                    intent.putExtra("tag", "upload");
                    intent.putExtra("draftsModle", draftsModle);
                    startService(intent);
                    Toast.makeText(me, "正在上传，请稍候！可在草稿箱右上角上传中心查看进度。", Toast.LENGTH_LONG).show();
                    // Finishing leaves the upload to the service; onDestroy then stops the timer
                    // and clears the shared list.
                    finish();
                } else {
                    Toast.makeText(me, "不能为空", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(me, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.activity_upload, null);
        setContentView(R.layout.activity_upload);
        me = this;
        config=AppConfig.getInstance();
        // Both values default to "0" when nothing has been stored yet.
        userToken=config.readConfig("userToken", "0");
        reporterId=config.readConfig("reporterId", "0");
        utils=Utils.getInstance();
        utils.StatusBarLightMode(me);
        dbUtils = new DBUtils(me);
        // 由TAG判断界面来源
         tag = getIntent().getStringExtra("TAG");
        // Bound to the shared list before startSave fills it, so both names refer to the same
        // contents from here on.
        tempSelectBitmap= Bimp.tempSelectBitmap;
        reporterList=new ArrayList<>();
        ((RelativeLayout) findViewById(R.id.rl_head_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same three-way choice as onKeyDown. A draft with a non-null net ID always asks
                // through the uploadNet dialog. An empty form deletes its draft row and closes
                // without asking. Anything else asks through the upload dialog, and the answer
                // returns under TAKE_DIALOG.
                if (draftsModle.getNetID() != null) {
                    Intent intent = new Intent(me, ActivityDialog.class);
                    intent.putExtra("tag", "uploadNet");
                    startActivityForResult(intent, TAKE_DIALOG);
                } else if (draftsModle.getVideo().isEmpty() && draftsModle.getContent().isEmpty()
                        && draftsModle.getTitle().isEmpty() && draftsModle.getImgURLs().isEmpty()
                        && et_upload_content.getText().toString().isEmpty()
                        && et_upload_title.getText().toString().isEmpty()
                        && tempSelectBitmap.size() == 2
                        && tempSelectBitmap.get(0).imageId.equals("video")) {
                    if (!draftsModle.getDraftsID().isEmpty()) {
                        dbUtils.Delete(draftsModle.getDraftsID());
                    }
                    finish();
                } else {
                    Intent intent = new Intent(me, ActivityDialog.class);
                    intent.putExtra("tag", "upload");
                    startActivityForResult(intent, TAKE_DIALOG);
                }
            }
        });

        // Must run before the header button or the grid can be used: it creates draftsModle, calls
        // initView and starts the timer, and the listeners above read draftsModle.
        startSave(tag);

        // Fetches a token in the background and stores it under the AppConfig key token; onDestroy
        // cancels it if the screen closes first.
        getToken=new GetToken();
        getToken.execute() ;
    }

    /**
     * 初始化界面EditText，GridView以及悬浮框
     */
    private void initView() {
        // Builds the popup and the grid and wires every listener. startSave calls it once, and any
        // step that writes draft data into the EditTexts or the name label must come after it,
        // because those fields are first assigned here.
        Utils.setStatusBar(this,Color.WHITE);
        ((RelativeLayout) findViewById(R.id.rl_upload_content)).setOnClickListener(me);

        pop = new PopupWindow(me);
        View view = getLayoutInflater().inflate(R.layout.view_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        sl_upload = (ScrollView) view.findViewById(R.id.sl_upload);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        camera = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        photo = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button cancel = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);


        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });

        // The label decides the action: "拍摄图片" takes a photo, and any other label records a video.
        // The popup closes either way.
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (camera.getText().equals("拍摄图片")) {
                    photo();
                }else{
                     dispatchTakeVideoIntent();
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        // Picking images starts AlbumActivity without a request code, so nothing returns through
        // onActivityResult; the grid is refreshed from the shared list when onResume calls
        // adapter.update. Picking a video uses ACTION_PICK and returns under TAKE_XZVIDEO.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photo.getText().equals("选择图片")) {
                    Intent intent = new Intent(me, AlbumActivity.class);//选择图片
                    intent.putExtra("TAG", "Upload");
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    startActivityForResult(intent, TAKE_XZVIDEO);
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        ((TextView) findViewById(R.id.tv_upload_submit)).setOnClickListener(me);
        gv_upload_img = (BaseGridView) findViewById(R.id.gv_upload_img);
        ((LinearLayout) findViewById(R.id.ll_upload_name)).setOnClickListener(me);
        tv_upload_name = (TextView) findViewById(R.id.tv_upload_name);
        et_upload_title = (EditText) findViewById(R.id.et_upload_title);
        et_upload_content = (EditText) findViewById(R.id.et_upload_content);


        gv_upload_img.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter();
        adapter.update();
        gv_upload_img.setAdapter(adapter);
        gv_upload_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 2 is the add-image cell: the popup is relabelled for photos before it
                // is shown.
                if (position == 2) {
                    // 选择图片
                    Logger.e("xstp___________","----------------------sp");
                    camera.setText("拍摄图片");
                    photo.setText("选择图片");
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else if (position == 0) {
                    if ("video".equals(tempSelectBitmap.get(0).getImageId())){
                        // 选择视频
                        camera.setText("拍摄视频");
                        photo.setText("选择视频");
                        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    } else if ("VIDEO".equals(tempSelectBitmap.get(0).getImageId())){
                        // For a local video thumbnailPath holds the video file itself and
                        // imagePath the saved frame image, as onActivityResult sets them.
                        String thumbnailPath = tempSelectBitmap.get(0).getThumbnailPath();
                        Logger.e("thumbnailPath________________________",thumbnailPath);
                        File file = new File(thumbnailPath);
                        if (file.exists()){
                            Intent intent = new Intent(me, ImgVideoShow.class);
                            intent.putExtra("tag", "video");
                            intent.putExtra("url", "file://" + thumbnailPath);
                            startActivity(intent);
                        }
                    } else {
                        String netPath = tempSelectBitmap.get(0).getNetPath();
                        Logger.e("netPath___________________",netPath);
                        Intent intent = new Intent(me, ImgVideoShow.class);
                        intent.putExtra("tag", "video");
                        intent.putExtra("url", netPath);
                        startActivity(intent);

                    }

                } else if (position == 1) {
                    // 跳转到录音
                    if ("record".equals(tempSelectBitmap.get(1).getImageId())) {
                        // Slot 1 works the same way: the placeholder opens RecordActivity, a local
                        // recording plays from thumbnailPath, and a server recording plays from
                        // its net thumb path. Both players report back under RECORD_PLAY.
                        Intent intent = new Intent(me, RecordActivity.class);
                        startActivityForResult(intent, TAKE_RECORD);
                    } else if("RECORD".equals(tempSelectBitmap.get(1).getImageId())){
                        Intent intent = new Intent(me, RecordPlayActivity.class);
                        intent.putExtra("url",tempSelectBitmap.get(1).getThumbnailPath());
                        startActivityForResult(intent, RECORD_PLAY);
                    }else {
                        Intent intent = new Intent(me, RecordPlayActivity.class);
                        intent.putExtra("url",tempSelectBitmap.get(1).getNetThumbPath());
                        startActivityForResult(intent, RECORD_PLAY);
                    }
                } else {
                    // 跳转到预览页面
                    Intent intent = new Intent(me, GalleryActivity.class);
                    // Any other position is an image. The raw list index is passed as ID, so it
                    // counts the three leading slots; for example, the first image is sent as 3.
                    Logger.e("ul_________position",""+position);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 拍照方法
     */
    final void photo() {
        // The file path is created first and given to the camera as EXTRA_OUTPUT. onActivityResult
        // then finds the photo only through photopath.
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photopath = FileUtil.getPhotopath();
        File file = new File(photopath);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(photoIntent, TAKE_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be destroyed and recreated while the camera app is in front; saving
        // photopath lets TAKE_PICTURE still find the file afterwards.
        outState.putString("photopath", photopath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path that is already set is kept over the saved one.
        if (TextUtils.isEmpty(photopath)) {
            photopath = savedInstanceState.getString("photopath");
        }
    }

    /**
     * 跳转回来执行的方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every case first checks its own result code, so a cancelled or unexpected answer leaves
        // the list and the form unchanged.
        switch (requestCode) {
            case TAKE_PICTURE:
                // The camera writes to photopath, so only that path is recorded.
                if (resultCode == RESULT_OK) {
                    // The photo is appended at the end, after any images already held from index 3
                    // on. Only imagePath is set, which is what save takes as the mark of a local
                    // image.
                    ImageItem item = new ImageItem();
                    item.setImagePath(photopath);
                    tempSelectBitmap.add(item);
                }

                break;
            case TAKE_PSVIDEO:
                if (resultCode == RESULT_OK) {

                    // The recorded clip is located through the returned URI, not through
                    // videoPath.
                    Uri uri = data.getData();
                    // getFileByUri returns null for other schemes or when no path is found.
                    File file = getFileByUri(uri);
                    Logger.e("--------file.getPath()",String.valueOf(file));
                    Logger.e("--------videoPath",videoPath);

                    // Only a file whose path MediaFile classifies as video is accepted; a null
                    // file from getFileByUri gets the same toast.
                    if (file != null && MediaFile.isVideoFileType(file.getPath())) {

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();


                        retriever.setDataSource(file.getAbsolutePath());
                        // The duration metadata is in milliseconds, and 180000 ms is 3 minutes.
                        // For example, a 181-second clip (181000) is rejected with a toast, while
                        // a clip of exactly 180 seconds is kept.
                        long duration= Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        if(180000>=duration){
                            ImageItem item=new ImageItem();

                            item.imageId = "VIDEO";
                            item.setThumbnailPath(file.getPath());
                            // A frame taken from the video is saved as an image file; its path
                            // becomes imagePath, which serves as the grid picture and is written
                            // first in the draft's video column.
                            item.setImagePath(FileUtil.saveBitmap(retriever.getFrameAtTime(),me));

                            // Removing and then inserting at 0 replaces the video slot in place,
                            // so the recording and add-image cells stay at 1 and 2.
                            tempSelectBitmap.remove(0);
                            tempSelectBitmap.add(0, item);
                            Logger.e("tempSelectBitmap__________video2",item.getImagePath());
                            Logger.e("tempSelectBitmap__________video2",item.getThumbnailPath());
                        }else{
                            Toast.makeText(me,"视频时长不能超过3分钟，请重新拍摄",Toast.LENGTH_LONG).show();
                        }
                    } else {
                       Toast.makeText(me,"您选择的不是视频文件，请重新选择。",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case TAKE_XZVIDEO:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    File file = getFileByUri(uri);
                    if (file != null && MediaFile.isVideoFileType(file.getPath())) {

                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                        // Here the metadata read is wrapped: an unreadable file, or a missing
                        // duration that makes parseLong throw, shows a toast and returns with the
                        // slot unchanged.
                        try {
                            retriever.setDataSource(file.getAbsolutePath());
                            long duration= Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            if(180000>=duration){
                                ImageItem item=new ImageItem();

                                item.imageId = "VIDEO";
                                item.setThumbnailPath(file.getPath());
                                item.setImagePath(FileUtil.saveBitmap(retriever.getFrameAtTime(),me));

                                tempSelectBitmap.remove(0);
                                tempSelectBitmap.add(0, item);
                                Logger.e("tempSelectBitmap__________video2",item.getImagePath());
                                Logger.e("tempSelectBitmap__________video2",item.getThumbnailPath());
                            }else{
                                Toast.makeText(me,"视频时长不能超过3分钟，请重新拍摄",Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception e){
                            Toast.makeText(me,"该视频不完整，请另行选择视频。",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(me,"您选择的不是视频文件，请重新选择。",Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case TAKE_NAME:
                if (resultCode == RESULT_OK) {
                    // The picker returns the whole new selection, which replaces the old list
                    // rather than adding to it.
                    reporterList = data.getParcelableArrayListExtra("reporterList");
                    names = "";
                    IDs="";
                    // An empty selection resets the label to its prompt text and colour; names and
                    // IDs stay empty.
                    if (reporterList.isEmpty()){
                        tv_upload_name.setText("点击选择");
                        tv_upload_name.setTextColor(getResources().getColor(R.color.textcolor8));
                        return;
                    }
                    // Joins with commas and no trailing separator. For example, reporters A (uid
                    // 7) and B (uid 9) give names "A,B" and IDs "7,9".
                    for (int i = 0; i < reporterList.size(); i++) {
                        if (i == reporterList.size() - 1) {
                            String realname=reporterList.get(i).realname;
                            String uid=String.valueOf(reporterList.get(i).uid);
                            names = names + realname;
                            IDs = IDs + uid;
                        } else {
                            String realname=reporterList.get(i).realname;
                            String uid=String.valueOf(reporterList.get(i).uid);
                            names = names + realname + ",";
                            IDs = IDs + uid + ",";
                        }
                    }
                    tv_upload_name.setText(names);
                    tv_upload_name.setTextColor(getResources().getColor(R.color.textcolor10));
                }
                break;
            case TAKE_DIALOG:
                // ActivityDialog answers with result code 10 and a tag extra; any other code
                // leaves this screen open with the draft as it is.
                if (resultCode == 10) {
                    String tag = data.getStringExtra("tag");
                    if ("cancel".equals(tag)) {
                        // Cancel deletes the draft row if it has an ID; affirm saves it with state
                        // "-1". In both cases the screen then closes.
                        if (!draftsModle.getDraftsID().isEmpty()) {
                            dbUtils.Delete(draftsModle.getDraftsID());
                        }
                    } else if ("affirm".equals(tag)) {
                        save("-1");
                    }
                    finish();
                }
                break;
            case TAKE_RECORD:
                // Only result code 100 is accepted. filePath goes into thumbnailPath and the
                // duration TIME, stored as text, into imagePath; save later writes them as
                // "path,TIME" into the record column.
                if (resultCode == 100) {
                    String filePath = data.getStringExtra("filePath");
                    int TIME = data.getIntExtra("TIME", 0);
                    ImageItem item=new ImageItem();

                    item.imageId = "RECORD";
                    item.setThumbnailPath(filePath);
                    item.setImagePath(TIME+"");

                    tempSelectBitmap.remove(1);
                    tempSelectBitmap.add(1, item);
                    Logger.e("tempSelectBitmap__________video2",filePath);
                    Logger.e("tempSelectBitmap__________video2",item.getImagePath());
                }
                break;
            case RECORD_PLAY:
                // Result code 10 from the player resets slot 1 to the empty placeholder. Only the
                // list changes here; the draft row follows on the next save.
                if (resultCode == 10) {
                   ImageItem item=new ImageItem();

                    item.imageId = "record";


                    tempSelectBitmap.remove(1);
                    tempSelectBitmap.add(1, item);

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Restarts the adapter's count-stepping refresh each time the screen returns, so the grid
        // follows the shared list's current size after another screen has been in front.
        super.onResume();
        Logger.e("up---------------", "onr1-----------");
        adapter.update();
    }

    @Override
    protected void onDestroy() {
        // GetToken is cancelled with cancel(true); a cancelled AsyncTask skips onPostExecute, so
        // no token is saved after the screen is gone.
        super.onDestroy();
        /** 取消异步任务*/
        if (getToken != null){getToken.cancel(true);}

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clearing the shared list lets the next Upload screen start empty, and getCount then
        // seeds it with the three slot placeholders.
        tempSelectBitmap.clear();
    }

    /**
     * 自动保存的开始
     *
     * @param tag
     */
    private void startSave(String tag) {
        // Auto-save starts only after the draft is set up. A new screen gets an ID and an inserted
        // row, while an existing draft is loaded and its columns parsed back into the list and the
        // form.
        timer = new Timer(true);
        draftsModle = new DraftsModle();

        // A new post: initView runs on an empty list, so the adapter seeds the three slots. The
        // current time in milliseconds becomes the draft ID that every later save updates.
        if (tag.equals("mian")) {
            initView();
            String time = String.valueOf(System.currentTimeMillis());
            draftsModle.setDraftsID(time);
            if (dbUtils.Insert(draftsModle)) {
                Logger.e("dbUtils-----------Insert", "true________");
            } else {
                Logger.e("dbUtils-----------Insert", "fasle________");
            }
        } else {
            draftsModle.setDraftsID(tag);
            // The stored row replaces the fresh model, so later saves update that object, and the
            // exit checks read the net ID the row held.
            draftsModle = dbUtils.queryDraft(tag);
            // The video column uses the layout save writes: three parts "netThumbPath,netPath,id"
            // for a server video, or two parts "framePath,videoPath" for a local one.
            if (!TextUtils.isEmpty(draftsModle.getVideo())) {
                ImageItem item = new ImageItem();
                String[] split = draftsModle.getVideo().split(",");
                Logger.e("split___________!@#!", split.toString());
                if (split.length == 3) {
                    Logger.e("split___________!@#!1", split[2]);
                    Logger.e("split___________!@#!3", split[1]);
                    Logger.e("split___________!@#!4", split[0]);
                    item.imageId = split[2];
                    item.setNetPath(split[1]);
                    item.setNetThumbPath(split[0]);
                } else {
                    Logger.e("split___________!@#!2", split[1]);
                    item.imageId = "VIDEO";
                    item.setImagePath(split[0]);
                    item.setThumbnailPath(split[1]);
                }
                tempSelectBitmap.add(item);
            } else {
                // Without a video the placeholder still fills slot 0, so the recording and image
                // indexes do not shift.
                ImageItem item = new ImageItem();
                item.imageId = "video";
                tempSelectBitmap.add(item);
            }
            // Record column layout: three parts "netThumbPath,duration,id" for a server recording,
            // or two parts "path,duration" for a local one. The duration lands in imagePath either
            // way.
            if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                ImageItem item = new ImageItem();
                String[] split = draftsModle.getRecord().split(",");
                if (split.length == 3) {
                    Logger.e("split___________!@#!2", split[2]);
                    Logger.e("split___________!@#!3", split[1]);
                    Logger.e("split___________!@#!4", split[0]);
                    item.imageId = split[2];
                    item.setImagePath(split[1]);
                    item.setNetThumbPath(split[0]);
                } else if (split.length == 2) {
                    Logger.e("split___________!@#!2", split[0]);
                    item.imageId = "RECORD";
                    item.setImagePath(split[1]);
                    item.setThumbnailPath(split[0]);
                }
                tempSelectBitmap.add(item);
            } else {
                ImageItem item = new ImageItem();
                item.imageId = "record";
                tempSelectBitmap.add(item);
            }
            // Slot 2 is always the add-image cell, whatever the draft holds.
            ImageItem item = new ImageItem();
            item.imageId = "img";
            tempSelectBitmap.add(item);
            Logger.e("savevideo__________", "_____________________________");
            // 将网络数据添加

            if (!TextUtils.isEmpty(draftsModle.getNetThumbPaths())) {
                // Thumb, path and file-ID columns are parallel comma lists read by the same index
                // j, so each must have at least as many entries as the thumb list. Server images
                // are added before local ones, so after a reload they come first, whatever order
                // they were saved in.
                String[] netThumbPaths = draftsModle.getNetThumbPaths().split(",");
                String[] netPaths = draftsModle.getNetPaths().split(",");
                String[] netFileIDs = draftsModle.getNetFileID().split(",");
                for (int j = 0; j < netThumbPaths.length; j++) {
                    ImageItem itemNet = new ImageItem();
                    itemNet.setNetImageId(netFileIDs[j]);
                    itemNet.setNetPath(netPaths[j]);
                    itemNet.setNetThumbPath(netThumbPaths[j]);
                    tempSelectBitmap.add(itemNet);
                }
            }

            // 将照片添加进去
            if (!TextUtils.isEmpty(draftsModle.getImgURLs()) && !draftsModle.getImgURLs().equals("null")) {
                // The literal text "null" in the column counts as no images, just like an empty
                // value.
                String[] split = draftsModle.getImgURLs().split(",");
                for (int i = 0; i < split.length; i++) {
                    ImageItem itemImg = new ImageItem();
                    itemImg.setImagePath(split[i]);
                    tempSelectBitmap.add(itemImg);
                }
            }

            // Called only after the list is complete, because setting the adapter reads getCount,
            // which would add three more placeholders to a list that was still empty. The steps
            // below need the views that initView assigns.
            initView();
            Logger.e("_________up", draftsModle.toString());

            // Names and IDs are parallel comma lists; ID i pairs with name i.
            if (!TextUtils.isEmpty(draftsModle.getReporterName())) {
                String[] NameList = draftsModle.getReporterName().split(",");
                String[] IDList = draftsModle.getReporterID().split(",");
                for (int i = 0; i < NameList.length; i++) {
                    ReporterModle reporterModle = new ReporterModle();
                    reporterModle.uid = IDList[i];
                    reporterModle.realname = NameList[i];
                    reporterList.add(reporterModle);
                }
                tv_upload_name.setText(draftsModle.getReporterName());
                tv_upload_name.setTextColor(getResources().getColor(R.color.textcolor10));
            }

            if (!TextUtils.isEmpty(draftsModle.getTitle())) {
                et_upload_title.setText(draftsModle.getTitle());
            }
            if (!TextUtils.isEmpty(draftsModle.getContent())) {
                et_upload_content.setText(draftsModle.getContent());
            }
        }

        // A delay of 0 saves once straight away, then every 10000 ms until the timer is cancelled.
        timer.schedule(task, 0, 10000);
    }

    /**
     * 保存草稿方法
     */
    final void save(String success) {
        // Writes the form and the slot list into draftsModle and updates its row. The state is "0"
        // on submit and "-1" for auto-save, deletions and the keep-draft answer.
        draftsModle.setState(success);
        String time = String.valueOf(System.currentTimeMillis());
        draftsModle.setTime(time);

        draftsModle.setUserID(reporterId);

        String names = "";
        String IDS = "";
        if (!reporterList.isEmpty()) {
            for (int i = 0; i < reporterList.size(); i++) {
                String Names = reporterList.get(i).realname;
                String uid=String.valueOf(reporterList.get(i).uid);
                if (i == reporterList.size() - 1) {
                    names = names + Names;
                    IDS = IDS + uid;
                } else {
                    names = names + Names + ",";
                    IDS = IDS + uid + ",";
                }
            }
        }
        draftsModle.setReporterName(names);
        draftsModle.setReporterID(IDS);

        String imgStates = "";
        String imgURLs = "";
        String NetPaths = "";
        String NetThumbPaths = "";
        String NetFileIDs = "";
        // Images start at index 3. An item with an imagePath is local: its path goes to imgURLs
        // and its state is -1. An item without one is a server image: its path, thumb and file ID
        // go to the three net lists and its state is 0. imgStates keeps one entry per image, in
        // list order.
        for (int i = 3; i < tempSelectBitmap.size(); i++) {
            if (TextUtils.isEmpty(tempSelectBitmap.get(i).getImagePath())) {
                // 是网路路径
                String netPath = tempSelectBitmap.get(i).getNetPath();
                String netFileID = tempSelectBitmap.get(i).getNetImageId();
                String netThumbPath = tempSelectBitmap.get(i).getNetThumbPath();
                // The separator depends on the position in the whole list, not within each output
                // list. With a server image A at 3 and a local image p at 4, NetPaths becomes "A,"
                // and imgURLs "p". Reloading still yields one entry each, because String.split
                // drops trailing empty strings.
                if (i == tempSelectBitmap.size() - 1) {
                    NetPaths = NetPaths + netPath;
                    NetThumbPaths = NetThumbPaths + netThumbPath;
                    NetFileIDs = NetFileIDs + netFileID;
                    imgStates = imgStates + "0";
                    Logger.e("NetPaths___________1", NetPaths);
                    Logger.e("NetThumbPath1", NetThumbPaths);
                    Logger.e("NetFileIDs1", NetFileIDs);
                } else {
                    NetPaths = NetPaths + netPath + ",";
                    NetThumbPaths = NetThumbPaths + netThumbPath + ",";
                    NetFileIDs = NetFileIDs + netFileID + ",";
                    imgStates = imgStates + "0,";
                    Logger.e("NetPaths___________2", NetPaths);
                    Logger.e("NetThumbPath2", NetThumbPaths);
                    Logger.e("NetFileIDs2", NetFileIDs);
                }
            } else {
                String imagePath = tempSelectBitmap.get(i).getImagePath();
                if (i == tempSelectBitmap.size() - 1) {
                    imgURLs = imgURLs + imagePath;
                    imgStates = imgStates + "-1";
                } else {
                    imgStates = imgStates + "-1,";
                    imgURLs = imgURLs + imagePath + ",";
                }
            }
        }
        Logger.e("ul____________imgState", imgStates);
        // Video slot: a local "VIDEO" becomes "imagePath,thumbnailPath", the placeholder an empty
        // string, and a server entry "netThumbPath,netPath,id". startSave tells these apart by the
        // number of parts.
        if ("VIDEO".equals(tempSelectBitmap.get(0).getImageId())) {
            ImageItem item = tempSelectBitmap.get(0);
            String video = item.getImagePath() + "," + item.getThumbnailPath();
            draftsModle.setVideo(video);
        } else if ("video".equals(tempSelectBitmap.get(0).getImageId())) {
            draftsModle.setVideo("");
        } else {
            ImageItem item = tempSelectBitmap.get(0);
            String video = item.getNetThumbPath() + "," + item.getNetPath() + "," + item.getImageId();
            draftsModle.setVideo(video);
        }
        // The recording slot follows the same scheme: "thumbnailPath,imagePath" when local, empty
        // for the placeholder, and "netThumbPath,imagePath,id" for a server entry.
        if ("RECORD".equals(tempSelectBitmap.get(1).getImageId())) {
            ImageItem item = tempSelectBitmap.get(1);
            String record = item.getThumbnailPath() + "," + item.getImagePath();
            draftsModle.setRecord(record);
        } else if ("record".equals(tempSelectBitmap.get(1).getImageId())) {
            draftsModle.setRecord("");
        } else {
            ImageItem item = tempSelectBitmap.get(1);
            String record = item.getNetThumbPath() + "," + item.getImagePath() + "," + item.getImageId();
            draftsModle.setRecord(record);
        }
        draftsModle.setImgState(imgStates);
        draftsModle.setImgURLs(imgURLs);
        draftsModle.setNetFileID(NetFileIDs);
        draftsModle.setNetThumbPaths(NetThumbPaths);
        draftsModle.setNetPaths(NetPaths);
        String upTitle = et_upload_title.getText().toString();
        draftsModle.setTitle(upTitle);
        String upContent = et_upload_content.getText().toString();
        draftsModle.setContent(upContent);
        // A new post updates by its own draft ID; an opened draft updates by the tag that
        // startSave used to load it.
        if (tag.equals("mian")) {
            dbUtils.Update(draftsModle, draftsModle.getDraftsID());
        } else {
            dbUtils.Update(draftsModle, tag);
        }
    }

    /**
     * Created on the main thread along with the activity, so save, which reads the EditTexts, runs
     * on the UI thread even though the Timer fires on its own thread.
     */
    private Handler handlersave = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 定时自动保存
                save("-1");
            }
        }
    };

    /**
     * Runs on the Timer thread and only posts what=1 to handlersave; it is scheduled by startSave.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handlersave.sendMessage(message);
        }
    };

    /**
     * 删除服务器存储的文件
     */
    final void deletFile(final String fileId) {
                // The request runs on a new thread because Android refuses network access on the
                // main thread. Nothing waits for it or reads its result, so the caller's list
                // change and save go ahead at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WebServices.deletFile(getApplication(), userToken, fileId);
                    }
                }).start();
    }

    /**
     * view适配器
     */
    class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        private GridAdapter() {
        }

        /**
         * Starts the background stepping in loading; the grid repaints through the adapter's
         * handler, not directly here.
         */
        public void update() {
            Logger.e("up1---------------", "onr-----------");
            loading();
        }

        /**
         * Seeds the three placeholders (video, record, img) when the shared list is empty, for
         * example after onDestroy cleared it. Positions 0 to 2 therefore exist before any view or
         * click reads them.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == 0) {
                Logger.e("______________________adtsize", "0________________");
                ImageItem item=new ImageItem();
                item.imageId = "video";
                ImageItem item1=new ImageItem();
                item1.imageId = "record";
                ImageItem item2=new ImageItem();
                item2.imageId = "img";
                tempSelectBitmap.add(item);
                tempSelectBitmap.add(item1);
                tempSelectBitmap.add(item2);
                return tempSelectBitmap.size();
            }
            return (tempSelectBitmap.size());
        }

        /**
         * getItem and getItemId return fixed values; the click handlers read tempSelectBitmap by
         * position instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder{
            public ImageView item_grid_image;
            public ImageView item_grid_delete;
            public ImageView iv_item_grid_video;
            public TextView tv_item_grid_time;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The child views are looked up once per inflated cell and reused through the view's
            // tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.view_grid_upload, null);
                holder=new ViewHolder();
                holder.item_grid_image = (ImageView) convertView.findViewById(R.id.item_grid_image);
                holder.item_grid_delete = (ImageView) convertView.findViewById(R.id.item_grid_delete);
                holder.iv_item_grid_video = (ImageView) convertView.findViewById(R.id.iv_item_grid_video);
                holder.tv_item_grid_time = (TextView) convertView.findViewById(R.id.tv_item_grid_time);
                // 将加载进来的布局存储到Tag中
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Logger.e("--------->>>>>>>>>>1",""+position);
        // Content is bound only when position equals the number of children the grid already
        // holds, that is, when the cell is being appended in order. On other calls the recycled
        // view keeps what it last showed, though the delete listener below is still attached.
        if (parent.getChildCount() == position) {
            if (position == 0) {
                            // An empty video slot shows the add icon with no delete button; a
                            // local or server video also shows the video marker.
                            if ("video".equals(tempSelectBitmap.get(position).getImageId())) {
                                holder.item_grid_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_video));
                                holder.item_grid_delete.setVisibility(View.GONE);
                            } else if ("VIDEO".equals(tempSelectBitmap.get(position).getImageId())){
                                holder.item_grid_image.setImageBitmap(tempSelectBitmap.get(position).getBitmap());
                                holder.item_grid_delete.setVisibility(View.VISIBLE);
                                holder.iv_item_grid_video.setVisibility(View.VISIBLE);
                            } else {
                                Logger.e("--------->>>>>>>>>>2",""+position);
                                Glide.with(me).load(tempSelectBitmap.get(position).getNetThumbPath())
                                        .placeholder(R.drawable.draft_logo).crossFade()
                                        .into(holder.item_grid_image);
                                holder.item_grid_delete.setVisibility(View.VISIBLE);
                                holder.iv_item_grid_video.setVisibility(View.VISIBLE);
                            }
            }else if(position == 1) {
                            // The recording time is drawn from imagePath: a local value is passed
                            // as it is, while a server value is multiplied by 1000 first, so "12"
                            // becomes 12000 before stringForTime.
                            Logger.e("--------->>>>>>>>>>3",""+position);
                            if ("record".equals(tempSelectBitmap.get(position).getImageId())) {
                                holder.item_grid_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_record));
                                holder.item_grid_delete.setVisibility(View.GONE);
                            } else if ("RECORD".equals(tempSelectBitmap.get(position).getImageId())){
                                holder.item_grid_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_record1));
                                holder.item_grid_delete.setVisibility(View.VISIBLE);
                                holder.tv_item_grid_time.setVisibility(View.VISIBLE);
                                holder.tv_item_grid_time.setText(utils.stringForTime(getInt(tempSelectBitmap.get(position).getImagePath())));
                            }else {
                                holder.item_grid_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_record1));
                                holder.item_grid_delete.setVisibility(View.VISIBLE);
                                holder.tv_item_grid_time.setVisibility(View.VISIBLE);
                                holder.tv_item_grid_time.setText(utils.stringForTime(getInt(tempSelectBitmap.get(position).getImagePath())*1000));
                            }

            }else if(position == 2 && "img".equals(tempSelectBitmap.get(position).getImageId())){
                    // Position 2 shows the add button only while it still holds the img
                    // placeholder.
                    Logger.e("--------->>>>>>>>>>4",""+position);
                                holder.item_grid_image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_img));
                                holder.item_grid_delete.setVisibility(View.GONE);
            }else {
                            Logger.e("--------->>>>>>>>>>5",""+position);
                            // An image with a net thumb loads through Glide with a placeholder
                            // picture; a local one uses the ImageItem's bitmap.
                            if (!TextUtils.isEmpty(tempSelectBitmap.get(position).getNetThumbPath())) {
                                Glide.with(me).load(tempSelectBitmap.get(position).getNetThumbPath())
                                        .placeholder(R.drawable.draft_logo).crossFade()
                                        .into(holder.item_grid_image);
                            }else {
                                holder.item_grid_image.setImageBitmap(tempSelectBitmap.get(position).getBitmap());
                            }
                holder.iv_item_grid_video.setVisibility(View.GONE);
                holder.item_grid_delete.setVisibility(View.VISIBLE);
                        }
                }
            // The delete button is hidden on empty placeholders, so these branches run for filled
            // slots and for images.
            holder.item_grid_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.e("-----------", tempSelectBitmap.size() + "--------------");
                    Logger.e("-----------", position + "--------------");
                    // For the video slot, anything other than a local VIDEO carries its server
                    // file ID as imageId. That ID is sent to deletFile before the slot is reset
                    // and the draft saved.
                    if (position == 0) {
                        if (!"VIDEO".equals(tempSelectBitmap.get(0).getImageId())) {
                            String videoID = tempSelectBitmap.get(0).getImageId();
                            Logger.e("VIDEOImageId", videoID);
                            deletFile(videoID);
                        }
                        ImageItem item = new ImageItem();
                        item.imageId = "video";
                        tempSelectBitmap.remove(0);
                        tempSelectBitmap.add(0, item);
                        save("-1");
                    } else if (position == 1) {
                        if(!"RECORD".equals(tempSelectBitmap.get(1).getImageId())){
                            String videoID = tempSelectBitmap.get(1).getImageId();
                            deletFile(videoID);
                        }
                        ImageItem item = new ImageItem();
                        item.imageId = "record";
                        tempSelectBitmap.remove(1);
                        tempSelectBitmap.add(1, item);
                        save("-1");
                    } else {
                        // The server copy is deleted only when a net image ID is present. The item
                        // is then removed, so every later image moves down one index.
                        String netImageId=tempSelectBitmap.get(position).getNetImageId();
                        if (!TextUtils.isEmpty(netImageId)){
                            deletFile(netImageId);
                        }
                        Bimp.tempSelectBitmap.remove(position);
                        save("-1");
                    }
                    Logger.e("-----------", tempSelectBitmap.size() + "--------------");
                    Logger.e("-----------", position + "--------------");
                    // adapter is the outer field, which points to this same instance.
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

            /**
             * 将String类型转换为int
             * @param time
             * @return
             */
            private int getInt(String time) {
                // Null or empty text gives 0, and text that is not an int also gives 0; for
                // example "15" gives 15 and "abc" gives 0.
                int time1;
                if (TextUtil.isEmpty(time)) time = "0";
                try {
                    time1 = Integer.parseInt(time);
                }catch (NumberFormatException e){
                    time1 = 0;
                }
                return time1;
            }

        /**
         * Built when initView creates the adapter on the main thread, so notifyDataSetChanged runs
         * on the UI thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Logger.e("up3---------------", "onr-----------");
                        Logger.e("tempSelectBitmap------------", tempSelectBitmap.size()+"---------------");
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Moves Bimp.max one step per pass toward the list size and asks for a repaint after each
         * step, stopping after the pass that finds the two equal. For example, max 3 and size 5
         * send messages at 4, at 5 and on reaching equality, three in all; a larger max steps down
         * the same way.
         */
        private void loading() {
            Logger.e("up2---------------", "onr-----------");
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        Logger.e("tempSelectBitmap.size()---------------", tempSelectBitmap.size() + "--------");
                        if (Bimp.max == tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            if (Bimp.max < tempSelectBitmap.size()) {
                                Bimp.max+=1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Bimp.max-=1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 跳转到录制
     */
    final void dispatchTakeVideoIntent() {
        // Asks the camera app for at most 180 seconds and 199 MiB (208666624 bytes). The result
        // arrives under TAKE_PSVIDEO, where it is still checked against 180000 ms.
        Intent takeIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoPath = newOutgoingFilePath(me);
        Logger.e("_________dispatchTakeVideoIntent__", videoPath);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,videoPath);
        takeIntent.putExtra("android.intent.extra.durationLimit", 3 * 60);
        takeIntent.putExtra("android.intent.extra.sizeLimit",199 * 1024 * 1024L);
        startActivityForResult(takeIntent, TAKE_PSVIDEO);
        Toast.makeText(me,"拍摄视频时长为三分钟，请注意时间",Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a timestamped .mp4 path in the app's jianweivideo folder; only the file name changes
     * from call to call.
     */
    public static String newOutgoingFilePath(Context context) {
        String date = OUTGOING_DATE_FORMAT.format(new Date());
        File fil = getStorageDir(context);
        return fil.getPath() + "/" + File.separator + date + ".mp4";
    }

    /**
     * Returns the folder even when mkdirs fails; that failure is only logged.
     */
    private static File getStorageDir(Context context) {
        String videoPrefix = "jianweivideo";
        File mediaStorageDir = new File(
                context.getExternalFilesDir(Environment.MEDIA_MOUNTED),
                videoPrefix);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("TAG", "Directory not created");
            }
        }
        return mediaStorageDir;
    }

    /**
     * Turns a picker URI into a File. A file URI is matched against the images table's DATA column
     * to get the stored path. A content URI reads DATA from the provider. Other schemes, or no
     * path found, return null.
     */
    public File getFileByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,    //图片：MediaStore.Images.Media.EXTERNAL_CONTENT_URI 音频：Audio.Media.EXTERNAL_CONTENT_URI 视频：Video.Media.EXTERNAL_CONTENT_URI
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                // If several rows match, the last row's ID and DATA win; if none match, path keeps
                // the decoded URI path.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                // The content URI built from the row ID is only printed; the return value does not
                // use it.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // Only the first row's DATA column is read.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                path = cursor.getString(column_index);
            }
            cursor.close();

            if (path != null) {
                return new File(path);
            }
        } else {
            Logger.e("getFileByUri_____________", "Uri Scheme:" + uri.getScheme());
        }
        return null;
    }

    /**
     * Only the first back press is handled here, not auto-repeats. It makes the same choice as the
     * header back button, then returns false without calling super, so the default back handling
     * does not run for that press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (draftsModle.getNetID() != null) {
                Intent intent = new Intent(me, ActivityDialog.class);
                intent.putExtra("tag", "uploadNet");
                startActivityForResult(intent, TAKE_DIALOG);
            } else if (draftsModle.getVideo().isEmpty() && draftsModle.getContent().isEmpty()
                    && draftsModle.getTitle().isEmpty() && draftsModle.getImgURLs().isEmpty()
                    && et_upload_content.getText().toString().isEmpty()
                    && et_upload_title.getText().toString().isEmpty()
                    && tempSelectBitmap.size() == 2
                    && tempSelectBitmap.get(0).imageId.equals("video")) {
                if (!draftsModle.getDraftsID().isEmpty()) {
                    dbUtils.Delete(draftsModle.getDraftsID());
                }
                finish();
            } else {
                Intent intent = new Intent(me, ActivityDialog.class);
                intent.putExtra("tag", "upload");
                startActivityForResult(intent, TAKE_DIALOG);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Kept so onDestroy can cancel the task.
     */
    private GetToken getToken;
    /**
     * Fetches a token off the main thread and saves it under the AppConfig key "token", a
     * different key from the userToken read in onCreate.
     */
    private class GetToken extends AsyncTask<String, Void, String> {
        String result = "";
        @Override
        protected String doInBackground(String... strings) {
            // Cancellation is checked once before the call. A cancel after that point lets the
            // request finish, but onPostExecute is then skipped.
            if (!isCancelled()) {
                result = WebServices.GetAutoLoadToken(me);
            }
            return result;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread with the value returned by doInBackground, which is empty if
            // the task was cancelled before the request started.
            config.saveConfig("token",s);
        }
    }
}
