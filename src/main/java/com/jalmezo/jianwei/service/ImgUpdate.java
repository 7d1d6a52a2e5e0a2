/*
 * Uploads a locally saved draft article and its attachments, then tells the server the attachment
 * order and removes the local draft. onStart either creates the draft on the server (UpContent) or
 * updates an existing one (Updatecontent, or directly for the "uploadQA" tag), and then starts a
 * chain: video first, then audio, then each image. Each file goes through upQiniu, whose
 * completion callback appends the returned attachment id to the draft row in DBUtils and moves to
 * the next step. Most of these next steps are posted to MyHandler. The chain ends in upSucceed,
 * which builds the "id_sort" list from the database row and posts either completion or failure.
 * The steps share draftsModle, imgURL, netFileIDs, imgIndex and isCancelled, so only one draft can
 * move through an instance at a time.
 */
package com.jalmezo.jianwei.service;

import android.app.Service;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalmezo.jianwei.db.DBUtils;
import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;
import com.jalmezo.jianwei.util.Utils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started through onStart with the extras "draftsModle" and "tag"; binding is not supported, so
 * onBind returns null.
 */
public class ImgUpdate extends Service {
    private AppConfig config;
    private DBUtils dbUtils;
    /**
     * Holds the draft being uploaded; upQiniuVideo, upQiniuRecord and upQiniuImg replace it with a
     * fresh copy from the database, so later steps see the attachment ids appended so far.
     */
    private DraftsModle draftsModle;
    private File file;
    private Utils utils;
    private UploadManager uploadManager;
    private String token;
    /**
     * Local image paths split from getImgURLs() in onStart; imgIndex walks this array and its
     * length decides when upSucceed runs.
     */
    private String[] imgURL;
    private ExifInterface exif;

    /**
     * Read once in onCreate with default "0"; passed to the draft create, update and sort-update
     * web calls.
     */
    private String userToken;
    private String tag;
    /**
     * Snapshot of the draft's server-side image attachment ids taken in onStart and not refreshed
     * afterwards; a leading comma in the stored string yields an empty first element here.
     */
    private String[] netFileIDs;
    private String deletFileID;
    /**
     * Working copy of the comma-joined image attachment ids that upQiniuImg rebuilds and writes
     * back to the "netFileID" column.
     */
    private String netFileID;
    /**
     * Volatile because the upload library's cancellation signal reads it from its own threads; set
     * to true on a failed upload and reset to false before each new put.
     */
    private volatile boolean isCancelled = false;

    /**
     * Message codes handled by MyHandler; each code selects one continuation step of the upload
     * chain.
     */
    static final int MSG_UPLOAD_NEXT_IMAGE = 1;
    static final int MSG_UPLOAD_COMPLETE = 2;
    static final int MSG_AV_UPLOADED = 3;
    static final int MSG_UPLOAD_ERROR = 4;
    static final int MSG_TO_UPLOAD_IMAGES = 5;
    static final int MSG_LAST_FAIL = 6;
    static final int MSG_TO_UPLOAD_AUDIO = 7;

    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * main looper and every message below runs on the main thread, including those posted from
     * upSucceed's worker thread.
     */
    MyHandler myHandler = new MyHandler();


    /**
     * Loads the user token and upload token from AppConfig, then builds the upload manager;
     * initQiniu has to finish here because upQiniu uses uploadManager without a null check.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        config = AppConfig.getInstance();
        dbUtils = new DBUtils(getApplicationContext());
        userToken = config.readConfig("userToken", "0");
        deletFileID = config.readConfig("deletFileID", "");
        token = config.readConfig("token", "");

        utils = Utils.getInstance();
        initQiniu();
    }

    /**
     * Routes a start request: a draft without a net ID is created first, while one with a net ID
     * is updated according to the tag. Any tag other than "upload" or "uploadQA" does nothing for
     * an existing draft.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            stopSelf(startId);
            return;
        }
        draftsModle = intent.getParcelableExtra("draftsModle");
        // getExtras() is dereferenced directly, so a non-null intent must carry extras.
        tag = intent.getExtras().getString("tag");
        imgURL = draftsModle.getImgURLs().split(",");
        // Splitting here fixes netFileIDs for the whole run; for example ",11,12" gives ["", "11",
        // "12"], which UpImg and the MSG_AV_UPLOADED sort loop rely on.
        netFileIDs = draftsModle.getNetFileID().split(",");
        Logger.e("tag_________________1", tag);
        if (TextUtils.isEmpty(draftsModle.getNetID())) {
            new UpContent().execute();
        } else {
            if (tag.equals("upload")) {
                Logger.e("ul_________________2", draftsModle.getNetID());
                new Updatecontent().execute();
            } else if (tag.equals("uploadQA")) {
                Logger.e("uploadQAser____________________", draftsModle.getNetID());
                if (!TextUtils.isEmpty(draftsModle.getVideo())) {
                    String[] split = draftsModle.getVideo().split(",");
                    Logger.e("uploadQAsersplit1____________________", draftsModle.getVideo());
                    Logger.e("uploadQAsersplit2____________________", split.length + "");
                    // A video string with more than two comma parts is treated as already
                    // uploaded, because upQiniuVideo appends ",attachid" to it; for example
                    // "x,/v.mp4,77" has three parts and is skipped.
                    if (split.length > 2) {
                        Message msg = myHandler.obtainMessage();
                        msg.what = MSG_AV_UPLOADED;
                        if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                            String[] split1 = draftsModle.getRecord().split(",");
                            Logger.e("uploadQAsersplit3____________________", draftsModle.getVideo());
                            Logger.e("uploadQAsersplit4____________________", split1.length + "");
                            // The audio is re-uploaded only when it has two or fewer parts;
                            // otherwise the chain jumps straight to MSG_AV_UPLOADED.
                            if (split1.length > 2) {
                                myHandler.sendMessage(msg);
                            } else {
                                Logger.e("uploadQAsersplit5____________________", "");
                                updateRecord(draftsModle.getNetID());
                            }
                        } else {
                            myHandler.sendMessage(msg);
                        }
                    } else {
                        Logger.e("uploadQAsersplit6____________________", "");
                        // The video has not been uploaded yet. Its completion handler,
                        // upQiniuVideo, then decides whether the audio still needs uploading.
                        updateVideo(draftsModle.getNetID());
                    }
                } else if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                    // With no video, only the audio part count decides whether to upload the audio
                    // or go straight to the image step.
                    String[] split = draftsModle.getRecord().split(",");
                    if (split.length > 2) {
                        Message msg = myHandler.obtainMessage();
                        msg.what = MSG_AV_UPLOADED;
                        myHandler.sendMessage(msg);
                    } else {
                        updateRecord(draftsModle.getNetID());
                    }
                } else {
                    // Neither video nor audio exists, so the chain goes straight to the image and
                    // sort handling.
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_AV_UPLOADED;
                    myHandler.sendMessage(msg);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fires one background thread per call to set the sort number of an existing attachment;
     * nothing waits for it or checks its result.
     */
    private void updateFileSort(final String attId, final String sortId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebServices.updateFileSort(ImgUpdate.this.getApplication(), ImgUpdate.this.userToken, attId, sortId);
            }
        }).start();
    }

    /**
     * Index into imgURL of the image currently being uploaded; it is advanced only by
     * MSG_UPLOAD_NEXT_IMAGE and reset to 0 on completion or on error.
     */
    int imgIndex = 0;

    /**
     * Picks the image at index and the sort position passed to upQiniu. Position 0 means video and
     * 1 means audio, so images start at 2 and upQiniuImg maps back with position - 2. Some
     * existing images are skipped instead of uploaded by posting MSG_UPLOAD_NEXT_IMAGE.
     */
    private void UpImg(final String netId, final int index) {
        if (!TextUtils.isEmpty(draftsModle.getNetID())) {
            // No server image ids yet, so image index 0 becomes position 2, index 1 becomes
            // position 3, and so on. The name and suffix computed below feed only the log line.
            if (TextUtils.isEmpty(draftsModle.getNetFileID())) {
                imgURL = draftsModle.getImgURLs().split(",");
                file = new File(imgURL[index]);
                String[] split1 = imgURL[index].split("/");
                String[] split2 = split1[split1.length - 1].split("\\.");
                String name = split2[0];
                String suffix = split2[split2.length - 1];
                int i1 = index + 2;
                String fileName = name + "." + netId + "." + i1 + "." + suffix;
                Logger.e("imgURL________________________1", imgURL[index]);
                Logger.e("imgup________________________1", fileName);
                upQiniu(token, imgURL[index], utils.getShortUuid(), netId, i1);
            } else {
                // With thumbnails present, the position is offset past the images already on the
                // server. For example, with 2 thumbnails and netFileIDs of length 3, index 0 gives
                // 3 + 0 + 2 = 5. If the counts do not match, the thumbnail count is used instead.
                if (!TextUtils.isEmpty(draftsModle.getNetThumbPaths())) {
                    int length = draftsModle.getNetThumbPaths().split(",").length;
                    if (draftsModle.getNetThumbPaths().split(",").length == netFileIDs.length - 1) {
                        upQiniu(token, imgURL[index], utils.getShortUuid(), netId, netFileIDs.length + index + 2);
                    } else {
                        upQiniu(token, imgURL[index], utils.getShortUuid(), netId, length + index + 2);
                    }
                } else {
                    // netFileIDs is offset by one because of the leading empty element, so
                    // netFileIDs[index + 1] is the server id matching this image. For example,
                    // with ",11,12" and index 0, id "11" exists and the image is skipped.
                    if (index < netFileIDs.length - 1 && !TextUtils.isEmpty(netFileIDs[index + 1])) {
                        Logger.e("[i]i<netFileIDs.length-1", index + "______");
                        Logger.e("netFileIDs.length", netFileIDs.length + "______");
                        Logger.e("netFileIDs[i+1]", netFileIDs[index + 1] + "______");
                        Message msg = myHandler.obtainMessage();
                        msg.what = MSG_UPLOAD_NEXT_IMAGE;
                        myHandler.sendMessage(msg);
                    } else {
                        upQiniu(token, imgURL[index], utils.getShortUuid(), netId, index + 2);
                    }
                }
            }
        } else {
            Logger.e("dadada", "111111111111111111112312322");

            // A draft with no net ID reaches this line with the netId argument as given, and the
            // image gets position index + 2.
            upQiniu(token, imgURL[index], utils.getShortUuid(), netId, index + 2);
        }
    }

    /**
     * Runs on a worker thread because it does database and network work. Each attachment becomes
     * "id_sort", with video sort 0, audio 1 and images after them. The result is reported to
     * SetDraftSUCCESS with the grade, and the outcome is posted to MyHandler.
     */
    private void upSucceed(final String netId, final int grade) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e("draftsModledraftsModledadada", draftsModle.draftsID);
                // Re-reads the draft by draftsID so that ids appended during this run are
                // included; the local variable shadows the field for the rest of the method.
                DraftsModle draftsModle = dbUtils.queryDraft(ImgUpdate.this.draftsModle.draftsID);
                Logger.e("draftsModledraftsModledadada", TextUtils.isEmpty(draftsModle.getVideo()) + "");
                String attchmentInfo = "";
                if (!TextUtils.isEmpty(draftsModle.getVideo())) {
                    Logger.e("draftsModledraftsModle", draftsModle.getVideo());
                    String[] split = draftsModle.getVideo().split(",");
                    // The video id is taken from the third part when one exists, otherwise from
                    // the second. For example, "x,/v.mp4,77" gives "77_0".
                    if (split.length >= 2) {
                        if (split.length > 2) {
                            attchmentInfo = split[2] + "_0";
                        } else {
                            attchmentInfo = split[1] + "_0";
                        }
                        String netFileID = draftsModle.getNetFileID();
                        Logger.e("netFileID____________", netFileID);
                        if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                            String[] split1 = draftsModle.getRecord().split(",");
                            if (split1.length >= 2) {
                                if (split1.length > 2) {
                                    attchmentInfo = attchmentInfo + "," + split1[2] + "_1";
                                } else {
                                    attchmentInfo = attchmentInfo + "," + split1[1] + "_1";
                                }
                                if (!TextUtils.isEmpty(netFileID)) {
                                    String[] split2 = netFileID.split(",");
                                    // A leading comma leaves an empty first element, so the loop
                                    // starts at 1. With audio present, ",11,12" adds "11_2,12_3";
                                    // without the comma, "11,12" gets the same sorts through i +
                                    // 2.
                                    if (netFileID.startsWith(",")) {
                                        for (int i = 1; i < split2.length; i++) {
                                            attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i + 1);
                                        }
                                    } else {
                                        for (int i = 0; i < split2.length; i++) {
                                            attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i + 2);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Video without audio: ",11,12" gives sorts 1 and 2 (i), and "11,12"
                            // also gives 1 and 2 (i + 1), so images follow the video directly. For
                            // example, "77_0,11_1,12_2".
                            if (!TextUtils.isEmpty(netFileID)) {
                                String[] split2 = netFileID.split(",");
                                if (netFileID.startsWith(",")) {
                                    for (int i = 1; i < split2.length; i++) {
                                        attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i);
                                    }
                                } else {
                                    for (int i = 0; i < split2.length; i++) {
                                        attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i + 1);
                                    }
                                }
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                    // Audio without video: the audio id takes sort 0 and the images start at 2,
                    // the same numbering as the video-and-audio case.
                    String[] split1 = draftsModle.getRecord().split(",");
                    if (split1.length >= 2) {
                        if (split1.length > 2) {
                            attchmentInfo = split1[2] + "_0";
                        } else {
                            attchmentInfo = split1[1] + "_0";
                        }
                        String netFileID = draftsModle.getNetFileID();
                        if (!TextUtils.isEmpty(netFileID)) {
                            String[] split2 = netFileID.split(",");
                            if (netFileID.startsWith(",")) {
                                for (int i = 1; i < split2.length; i++) {
                                    attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i + 1);
                                }
                            } else {
                                for (int i = 0; i < split2.length; i++) {
                                    attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i + 2);
                                }
                            }
                        }
                        Logger.e("recordattchmentInfo>>>>>>>>>>>>>>>>>>>>>>", attchmentInfo);
                    }
                } else {
                    // No video or audio, so the first image entry starts the string without a
                    // leading comma. For example, "11,12" gives "11_2,12_3".
                    String netFileID = draftsModle.getNetFileID();
                    String[] split2 = netFileID.split(",");
                    if (netFileID.startsWith(",")) {
                        for (int i = 1; i < split2.length; i++) {
                            if (i == 1) {
                                attchmentInfo = split2[i] + "_" + (i + 1);
                            } else {
                                attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i + 1);
                            }

                        }
                    } else {
                        for (int i = 0; i < split2.length; i++) {
                            if (i == 0) {
                                attchmentInfo = split2[i] + "_" + (i + 2);
                            } else {
                                attchmentInfo = attchmentInfo + "," + split2[i] + "_" + (i + 2);
                            }

                        }
                    }
                }
                // A non-"0" reply posts MSG_LAST_FAIL, which only shows a toast, so the draft row
                // and service stay as they are.
                String s = WebServices.SetDraftSUCCESS(ImgUpdate.this.getApplication(), attchmentInfo, netId, grade);
                // Only "0" completes the upload and leads to the draft being deleted.
                if (!s.equals("0")) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_LAST_FAIL;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_UPLOAD_COMPLETE;
                    myHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * 上传视频
     *
     * @param netId
     */
    private void upVideo(String netId) {
        // The second comma part of the video string is the file path. Position 0 makes upQiniu
        // attach the rotation metadata and route completion to upQiniuVideo.
        String[] split1 = draftsModle.getVideo().split(",");
        File file1 = new File(split1[1]);
        String[] split2 = split1[1].split("/");
        String[] split3 = split2[split2.length - 1].split("\\.");
        String videoName = split3[0];
        String suffix = split3[split3.length - 1];
        upQiniu(token, split1[1], utils.getShortUuid(), netId, 0);
    }

    /**
     * 上传录音
     *
     * @param netId
     */
    private void upRecord(String netId) {
        // The first part of the audio string is the file path; position 1 routes completion to
        // upQiniuRecord.
        String[] split1 = draftsModle.getRecord().split(",");
        upQiniu(token, split1[0], utils.getShortUuid(), netId, 1);
    }

    /**
     * 更新视频
     *
     * @param netID
     */
    private void updateVideo(String netID) {
        // The netID argument is used only in the log; the upload is tagged with
        // draftsModle.getNetID(), so callers passing another value still target this draft.
        String[] split1 = draftsModle.getVideo().split(",");
        Logger.e("-------------------updateVideo", netID + "---------------" + draftsModle.getNetID());
        upQiniu(token, split1[1], utils.getShortUuid(), draftsModle.getNetID(), 0);
    }

    /**
     * Same as upRecord; it is kept as a separate entry point for the update paths.
     */
    private void updateRecord(String netID) {
        String[] split1 = draftsModle.getRecord().split(",");
        upQiniu(token, split1[0], utils.getShortUuid(), netID, 1);
    }

    /**
     * 初始化七牛上传管理器（断点续传记录）
     */
    public void initQiniu() {
        // Resume records are stored under the app's external files directory in a "qiniu" folder,
        // created when missing.
        String path = getExternalFilesDir("mounted").getPath() + "/qiniu/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String finalPath = dir.getAbsolutePath();

        // If FileRecorder cannot be created, null is passed to the builder as the recorder.
        FileRecorder fileRecorder = null;
        try {
            fileRecorder = new FileRecorder(dir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Produces the record key for a file being uploaded: the upload key, the "_._" separator,
        // then the file's absolute path reversed. For example, key "k" and "/a/b.jpg" give
        // "k_._gpj.b/a/".
        final KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                Logger.e("qiniupathpath", finalPath);
                Logger.e("qiniupathpath", file.getAbsolutePath());
                Logger.e("qiniupathpathUrl", UrlSafeBase64.encodeToString(path));
                // If a file named by the URL-safe Base64 of that key exists under the uploaded
                // file's path, its lines are only logged; reading errors are printed and do not
                // change the returned key.
                File file1 = new File(file.getAbsolutePath(), UrlSafeBase64.encodeToString(path));
                try {
                    if (file1.exists()) {
                        BufferedReader in = null;
                        try {
                            in = new BufferedReader(new FileReader(file1));
                            String line;
                            int n = 1;
                            while ((line = in.readLine()) != null) {
                                Logger.e("qiniu", "line " + n++ + ": " + line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return path;
            }
        };
        // Attaching the recorder lets UploadManager persist progress so an interrupted put can
        // resume from the saved record.
        Configuration config = new Configuration.Builder()
                .recorder(fileRecorder, keyGen)
                .build();
        uploadManager = new UploadManager(config);

    }

    /**
     * 上传七牛云
     *
     * @param token
     * @param path
     * @param f
     */
    public void upQiniu(String token, String path, String f, final String netId, final int position) {
        // Uploads one local file with custom "x:" variables: clientAttachId (a fresh short UUID),
        // articleId (the net ID) and, for video, rotate. The position decides which completion
        // step runs, and results are handled in the library's callback.
        HashMap<String, String> params = new HashMap<>();
        if (position == 0) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // Position 0 is assumed to be a video; the rotation string read from its metadata is
            // sent so the server receives it with the upload.
            mmr.setDataSource(path);
            String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Logger.e("-------------------orientation", rotation);
            params.put("x:rotate", rotation);
        }
        params.put("x:clientAttachId", f);
        params.put("x:articleId", netId);
        Logger.e("qiniu", "click upload");
        Logger.e("fileID", f);
        Logger.e("NetID", netId);
        // Cleared before every put so that a cancel set by an earlier failure does not abort this
        // new upload.
        isCancelled = false;
        // The key argument is null, so the stored object key is not chosen here; the caller relies
        // on the "attachid" field of the response instead.
        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Logger.e("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                String attachid = "";
                if (info.isOK()) {
                    try {
                        // If the response lacks "attachid", the exception is printed and the empty
                        // string is passed on and appended as the attachment id.
                        attachid = response.getString("attachid");
                        Logger.e("attachid", attachid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 0 means video, 1 means audio, and any other value is an image position where
                    // image index = position - 2.
                    if (position == 0) {
                        upQiniuVideo(netId, attachid);
                    } else if (position == 1) {
                        upQiniuRecord(netId, attachid);
                    } else {
                        upQiniuImg(netId, attachid, position);
                    }
                } else {
                    // A failed upload ends the chain through MSG_UPLOAD_ERROR, which marks the
                    // draft state "0" and stops the service.
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_UPLOAD_ERROR;
                    myHandler.sendMessage(msg);
                    // Setting the flag makes the cancellation signal return true for any put still
                    // running on this instance.
                    isCancelled = true;
                }
            }
        }, new UploadOptions(params, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Logger.e("qiniu", key + ": " + percent);
                        Logger.e("qiniuschedule...", utils.DecimalFormat(percent));
                        // The fraction is formatted by Utils, parsed back and scaled to a whole
                        // percent; if the formatted text is "0.46", 46 is saved under "schedule"
                        // for other screens to read.
                        int schedule = (int) (Double.parseDouble(utils.DecimalFormat(percent)) * 100);
                        config.saveConfig("schedule", schedule);
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Read by the library while it uploads, which is why the field is volatile.
                return ImgUpdate.this.isCancelled;
            }
        }));
    }

    /**
     * 根据netId从数据库查询草稿，把本次上传返回的视频附件ID追加到视频字段并更新数据库，
     * 然后按tag判断：有音频则上传音频，否则有图片则上传图片，都没有则完成上传
     *
     * @param netId
     * @param prototype
     */
    public void upQiniuVideo(String netId, String prototype) {
        // Reloads by net ID so the appended id is added to the stored video string. For example,
        // "x,/v.mp4" becomes "x,/v.mp4,77", which the part-count checks later read as already
        // uploaded.
        draftsModle = dbUtils.queryDraftByNetID(netId);
        String strings = draftsModle.getVideo() + "," + prototype;
        Logger.e("qiniuvideo>>>>>>>>>>>>>>>>>>>>>", strings);
        dbUtils.Update(draftsModle.draftsID, "video", strings);
        // The "mian" and "uploadQA" branches are identical: audio next if present, else images if
        // any, else the final report.
        if (tag.equals("mian")) {
            if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                Message msg = myHandler.obtainMessage();
                msg.what = MSG_TO_UPLOAD_AUDIO;
                myHandler.sendMessage(msg);
            } else {
                //如果不为空则表示有图片，为空表示没有
                if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_TO_UPLOAD_IMAGES;
                    myHandler.sendMessage(msg);
                } else {
                    upSucceed(draftsModle.getNetID(), draftsModle.getIsGrade());
                }
            }
        } else if (tag.equals("upload")) {
            // For "upload", audio with more than two parts is treated as done; otherwise it is
            // uploaded and its completion posts MSG_AV_UPLOADED.
            if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                Logger.e("updateVideo>>>>>>>>>", draftsModle.getRecord());
                String[] split = draftsModle.getRecord().split(",");
                if (split.length > 2) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_AV_UPLOADED;
                    myHandler.sendMessage(msg);
                } else {
                    updateRecord(draftsModle.getNetID());
                }

            } else {
                Message msg = myHandler.obtainMessage();
                msg.what = MSG_AV_UPLOADED;
                myHandler.sendMessage(msg);
            }
        } else if (tag.equals("uploadQA")) {
            // Same order as the "mian" branch; any other tag value leaves the chain without a next
            // step.
            if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                Message msg = myHandler.obtainMessage();
                msg.what = MSG_TO_UPLOAD_AUDIO;
                myHandler.sendMessage(msg);
            } else {
                if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_TO_UPLOAD_IMAGES;
                    myHandler.sendMessage(msg);
                } else {
                    upSucceed(draftsModle.getNetID(), draftsModle.getIsGrade());
                }
            }
        }

    }

    /**
     * 根据netId从数据库查询草稿，把本次上传返回的音频附件ID追加到音频字段并更新数据库，
     * 然后按tag继续上传图片或完成上传
     *
     * @param netId
     * @param prototype
     */
    public void upQiniuRecord(String netId, String prototype) {
        // Appends the returned id to the audio string and writes it to the "audio" column. For
        // example, "/r.amr" becomes "/r.amr,88".
        draftsModle = dbUtils.queryDraftByNetID(netId);
        String strings = draftsModle.getRecord() + "," + prototype;
        dbUtils.Update(draftsModle.draftsID, "audio", strings);
        Logger.e("qiniurecord>>>>>>>>>>>>>>>>>>>>>", strings);
        // For "mian" and "uploadQA" the image step follows directly, or the final report if there
        // are no images.
        if (tag.equals("mian")) {
            if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                Message msg = myHandler.obtainMessage();
                msg.what = MSG_TO_UPLOAD_IMAGES;
                myHandler.sendMessage(msg);
            } else {
                upSucceed(draftsModle.getNetID(), draftsModle.getIsGrade());
            }
        } else if (tag.equals("upload")) {
            // For "upload", images and sorting are handled in MSG_AV_UPLOADED, which also reorders
            // existing server attachments.
            Message msg = myHandler.obtainMessage();
            msg.what = MSG_AV_UPLOADED;
            myHandler.sendMessage(msg);
        } else if (tag.equals("uploadQA")) {
            if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                Message msg = myHandler.obtainMessage();
                msg.what = MSG_TO_UPLOAD_IMAGES;
                myHandler.sendMessage(msg);
            } else {
                upSucceed(draftsModle.getNetID(), draftsModle.getIsGrade());
            }
        }

    }

    /**
     * 根据netId从数据库查询草稿，标记该图片的上传状态，把本次上传返回的附件ID追加到netFileID并更新数据库，
     * 然后继续上传下一张图片
     *
     * @param netId
     * @param prototype
     */
    public void upQiniuImg(String netId, String prototype, int position) {
        // Reloads the draft, marks this image's entry in imgState as "0", appends the new id to
        // netFileID and posts MSG_UPLOAD_NEXT_IMAGE to advance imgIndex.
        draftsModle = dbUtils.queryDraftByNetID(netId);
        String imgState = draftsModle.getImgState();
        String[] split = imgState.split(",");
        String imgStates = "";

        // Rebuilds the comma list, replacing only entry position - 2. For example, imgState
        // "1,1,1" with position 3 gives "1,0,1". A position outside the list leaves every entry
        // unchanged.
        for (int j = 0; j < split.length; j++) {
            if (j == split.length - 1) {
                if (j == position - 2) {
                    Logger.e("lu___________________2121", position - 1 + "");
                    imgStates += "0";
                } else {
                    Logger.e("lu___________________2122", position - 1 + "");
                    imgStates += split[j];
                }
            } else {
                if (j == position - 2) {
                    Logger.e("lu___________________2123", position - 1 + "");
                    imgStates = imgStates + "0" + ",";
                } else {
                    Logger.e("lu___________________2124", position - 1 + "");
                    imgStates = imgStates + split[j] + ",";
                }
            }
        }
        Logger.e("lu___________________imgState21", imgState + "");
        Logger.e("lu___________________imgStates21", imgStates + "");
        dbUtils.Update(draftsModle.draftsID, "imgState", imgStates);
        // An empty stored value becomes ",55" after the append. That leading comma is the case
        // upSucceed and the netFileIDs offset handle.
        netFileID = draftsModle.getNetFileID();
        Logger.e("lu___________________netFileID211", netFileID);
        netFileID = netFileID + "," + prototype;
        Logger.e("lu___________________netFileID212", netFileID + "");
        // Collapses doubled commas created by empty entries. For example, ",11,,55" becomes
        // ",11,55", so later splits do not produce empty ids in the middle.
        if (netFileID.contains(",,")) {
            Logger.e("lu___________________netFileID21dada2", netFileID + "");
            netFileID = netFileID.replaceAll(",,", ",");
        }
        Logger.e("lu___________________netFileID21", netFileID + "");
        dbUtils.Update(draftsModle.draftsID, "netFileID", netFileID);
        // The next image is started from the handler, on the main thread, and not from inside the
        // upload callback.
        Message msg = myHandler.obtainMessage();
        msg.what = MSG_UPLOAD_NEXT_IMAGE;
        myHandler.sendMessage(msg);
    }


    /**
     * Single place where each stage of the upload chain hands off to the next. Because it runs on
     * the main thread, the imgIndex increments and the toasts happen there.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.i("imgupdate_______", msg.what + "");
            // Advances to the next image. When imgIndex equals the array length, the final report
            // is sent. For example, with 3 images, the report runs after the increment from 2 to
            // 3.
            if (msg.what == MSG_UPLOAD_NEXT_IMAGE) {
                imgIndex++;
                Logger.e("_____________________123123454", imgIndex + "________________");
                Logger.e("_____________________imgURL.length", imgURL.length + "________________");
                if (imgIndex < imgURL.length) {
                    if (TextUtils.isEmpty(draftsModle.getNetID())) {
                        UpImg(draftsModle.getNetID(), imgIndex);
                    } else {
                        UpImg(draftsModle.getNetID(), imgIndex);
                    }
                } else if (imgIndex == imgURL.length) {
                    upSucceed(draftsModle.getNetID(), draftsModle.getIsGrade());
                }
            } else if (msg.what == MSG_UPLOAD_COMPLETE) {
                // Success path: broadcasts "receiver" and an UploadQueue "success", deletes the
                // local draft row and resets imgIndex for any later start.
                Intent intent = new Intent();
                intent.setAction("receiver");
                sendBroadcast(intent);
                Intent intentUpload = new Intent();
                intentUpload.setAction("com.broadcast.UploadQueue");
                intentUpload.putExtra("UploadQueue", "success");
                sendBroadcast(intentUpload);
                Toast.makeText(getApplication(), "上传成功", Toast.LENGTH_LONG).show();
                dbUtils.Delete(draftsModle.getDraftsID());
                imgIndex = 0;
                // This calls only the superclass onDestroy; unlike the error branch, stopSelf is
                // not called here.
                ImgUpdate.this.onDestroy();
            } else if (msg.what == MSG_AV_UPLOADED) {
                Logger.e("draftsModle.getNetFileID()______iu1", draftsModle.getNetFileID());
                Logger.e("draftsModle.getNetFileID()______iu2", draftsModle.getImgURLs());
                Logger.e("draftsModle.getNetFileID()______iu3", draftsModle.getVideo());
                if (!TextUtils.isEmpty(draftsModle.getNetFileID())) {
                    Logger.e("draftsModle.getImgURLs()", draftsModle.toString());
                    // The literal text "null" is treated like an empty image list, so no new
                    // images are uploaded.
                    if (!TextUtils.isEmpty(draftsModle.getImgURLs()) && !draftsModle.getImgURLs().equals("null")) {
                        //有新增的图片附件
                        for (int i = 0; i <= netFileIDs.length; i++) {
                            // The loop runs one step past the array so that the continuation
                            // starts after every sort request has been launched. It does not wait
                            // for those threads to finish. For example, ids ["a","b"] get sorts 2
                            // and 3.
                            if (i < netFileIDs.length) {
                                updateFileSort(netFileIDs[i], i + 2 + "");
                                Logger.e("netFileIDs[i]__________2222", netFileIDs[i]);
                            } else {
                                Logger.e("netFileIDs[i]__________3333", draftsModle.getImgURLs());
                                UpImg(draftsModle.getNetID(), 0);
                            }
                        }
                    } else {
                        //没有新增图片，只更新已有附件的排序
                        for (int i = 0; i <= netFileIDs.length; i++) {
                            if (i < netFileIDs.length) {
                                updateFileSort(netFileIDs[i], i + 2 + "");
                                Logger.e("netFileIDs[i]__________1111", netFileIDs[i] + "___++++++++++___" + (i + 1));
                            } else {
                                upSucceed(draftsModle.getNetID(), draftsModle.getIsGrade());
                            }
                        }
                    }
                } else {
                    // No server image ids: the images are uploaded from index 0 if there are any,
                    // otherwise the final report runs directly.
                    Logger.e("draftsModle.getNetFileID()______iu4", draftsModle.getNetFileID());
                    //本次编辑文章netFileID为空，所以无网络图片。
                    if (TextUtils.isEmpty(draftsModle.getImgURLs())) {
                        upSucceed(draftsModle.getNetID(), draftsModle.getIsGrade());
                    } else {

                        UpImg(draftsModle.getNetID(), 0);
                    }
                }
            } else if (msg.what == MSG_UPLOAD_ERROR) {
                // Marks the draft state "0" so the upload queue can offer it again, then
                // broadcasts "lost" and stops the service.
                dbUtils.Update(draftsModle.getDraftsID(), "state", "0");
                Toast.makeText(getApplication(), "上传失败，请点击大厅右上角上传队列重新上传", Toast.LENGTH_LONG).show();
                imgIndex = 0;
                Intent intentUpload = new Intent();
                intentUpload.setAction("com.broadcast.UploadQueue");
                intentUpload.putExtra("UploadQueue", "lost");
                sendBroadcast(intentUpload);
                ImgUpdate.this.stopSelf();
            } else if (msg.what == MSG_TO_UPLOAD_IMAGES) {
                // Starts images at index 0; imgIndex is expected to still be 0 at this point,
                // since MSG_UPLOAD_NEXT_IMAGE increments it from there.
                UpImg(draftsModle.getNetID(), 0);
            } else if (msg.what == MSG_LAST_FAIL) {
                // Only a toast is shown; the draft row is kept and the service is not stopped.
                Toast.makeText(getApplication(), "服务器更新，正在修改请稍候", Toast.LENGTH_LONG).show();
            } else if (msg.what == MSG_TO_UPLOAD_AUDIO) {
                // Reached from upQiniuVideo when audio follows the video.
                upRecord(draftsModle.getNetID());
            }
        }
    }


    /**
     * 创建草稿
     */
    private class UpContent extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Creates the draft on the server. The last argument is "0" when there is no image, video
         * or audio, and "1" otherwise, so the server knows whether attachments will follow.
         */
        @Override
        protected String doInBackground(String... params) {

            String reporterID = draftsModle.getReporterID();
            String title = draftsModle.getTitle();
            String content = draftsModle.getContent();
            String s = null;
            if (TextUtils.isEmpty(draftsModle.getImgURLs()) && TextUtils.isEmpty(draftsModle.getVideo()) &&
                    TextUtils.isEmpty(draftsModle.getRecord())) {
                s = WebServices.SetDraft(getApplication(), title, content, reporterID, userToken, "0");
            } else {
                s = WebServices.SetDraft(getApplication(), title, content, reporterID, userToken, "1");
            }

            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The reply is compared against two fixed error texts; a match marks the draft state
            // "-1" and ends without uploading anything.
            if (s.equals("服务器繁忙") || s.equals("网络连接失败请检查网络")) {
                dbUtils.Update(draftsModle.draftsID, "state", "-1");
                Toast.makeText(getApplication(), s, Toast.LENGTH_LONG).show();
            } else {
                // Any other reply is taken as the new net ID and stored in both the database and
                // the model before any attachment upload, because the upload steps reload the
                // draft by this ID.
                dbUtils.Update(draftsModle.draftsID, "netID", s);
                draftsModle.setNetID(s);
                if (TextUtils.isEmpty(draftsModle.getImgURLs()) && TextUtils.isEmpty(draftsModle.getVideo()) &&
                        TextUtils.isEmpty(draftsModle.getRecord())) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_UPLOAD_COMPLETE;
                    myHandler.sendMessage(msg);
                } else {
                    Logger.e("draftsModle.getVideo()____________111", draftsModle.getVideo());
                    // Only the first existing attachment type is started here: video, else audio,
                    // else images. Later types are chained from the completion steps.
                    if (!TextUtils.isEmpty(draftsModle.getVideo())) {
                        upVideo(s);
                    } else {
                        if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                            upRecord(s);
                        } else {
                            if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                                UpImg(draftsModle.getNetID(), 0);
                            }
                        }
                    }
                }

            }

        }
    }


    /**
     * 更新内容
     */
    private class Updatecontent extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the edited title, content, reporter and grade for an existing net ID. A "0" reply
         * for a draft without attachments is turned into a separate marker string, so
         * onPostExecute can finish at once.
         */
        @Override
        protected String doInBackground(Void... params) {
            String netID = draftsModle.getNetID();
            String title = draftsModle.getTitle();
            String content = draftsModle.getContent();
            String reporterID = draftsModle.getReporterID();
            int grade = draftsModle.getIsGrade();
            if (TextUtils.isEmpty(draftsModle.getImgURLs()) && TextUtils.isEmpty(draftsModle.getVideo()) &&
                    TextUtils.isEmpty(draftsModle.getRecord())) {
                String s = WebServices.updateDraft(ImgUpdate.this.getApplication(), netID, title, content, reporterID, userToken, "0", grade);
                if (s.equals("0")) {
                    return "无附件";
                }
                return s;
            }
            return WebServices.updateDraft(ImgUpdate.this.getApplication(), netID, title, content, reporterID, userToken, "1", grade);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Logger.e("result", s);
            // "0" means the update was accepted while attachments exist. Video and audio are then
            // uploaded only when their part counts show no id yet, and MSG_AV_UPLOADED follows.
            if (s.equals("0")) {
                if (!TextUtils.isEmpty(draftsModle.getVideo())) {
                    String[] split = draftsModle.getVideo().split(",");
                    if (split.length > 2) {
                        Message msg = myHandler.obtainMessage();
                        msg.what = MSG_AV_UPLOADED;
                        if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                            String[] split1 = draftsModle.getRecord().split(",");
                            if (split1.length > 2) {
                                myHandler.sendMessage(msg);
                            } else {
                                updateRecord(draftsModle.getNetID());
                            }
                        } else {
                            myHandler.sendMessage(msg);
                        }
                    } else {
                        // s is "0" here, but updateVideo takes the net ID from the model, so the
                        // upload still targets this draft.
                        updateVideo(s);
                    }
                } else {
                    if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                        String[] split = draftsModle.getRecord().split(",");
                        if (split.length > 2) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = MSG_AV_UPLOADED;
                            myHandler.sendMessage(msg);
                        } else {
                            updateRecord(draftsModle.getNetID());
                        }
                    } else {
                        Message msg = myHandler.obtainMessage();
                        msg.what = MSG_AV_UPLOADED;
                        myHandler.sendMessage(msg);
                    }
                }
            } else {
                // The no-attachment marker finishes at once through MSG_UPLOAD_COMPLETE.
                if (s.equals("无附件")) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_UPLOAD_COMPLETE;
                    myHandler.sendMessage(msg);
                } else {
                    // Any other reply only shows a toast; the draft state is left unchanged and
                    // the service is not stopped.
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
