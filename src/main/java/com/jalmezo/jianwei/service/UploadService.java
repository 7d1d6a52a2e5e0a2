/*
 * Uploads a locally stored draft. A started service hands each incoming draft to its own worker
 * thread. That thread submits the title and content to the server, pushes the video, the recording
 * and the images to Qiniu storage one after another, and then reports the collected attachment
 * IDs. Control moves as a chain: each successful Qiniu completion starts a short thread that
 * reloads the draft by its server ID, appends the returned attachment ID to a stored
 * comma-separated string, and calls the next step. The chain ends either in a success broadcast
 * that deletes the draft, or in a failure broadcast that marks it for retry.
 */
package com.jalmezo.jianwei.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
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

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传service
 *
 */
public class UploadService extends Service {

    /**
     * Holds the draft from the most recent start command and is overwritten by every start. The
     * worker thread gets its own reference at construction, so a later start does not change a
     * running upload.
     */
    private DraftsModle draftsModle;
    // 七牛上传类
    private UploadManager uploadManager;
    private volatile boolean isCancelled = false;
    /**
     * Flow selector taken from the intent. The worker compares it against "upload", "uploadQA" and
     * "mian", and a tag matching none of them stops the chain after the text step.
     */
    private String tag;

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the upload manager here so that it exists before the first onStartCommand passes
        // it to a worker thread.
        initQiniu();
    }

    public void initQiniu() {
        // Resume records for interrupted uploads are kept under the app's external files
        // directory. The MEDIA_MOUNTED constant is passed as the type argument, so its value
        // becomes a subfolder name.
        File fileDir = new File(getExternalFilesDir(Environment.MEDIA_MOUNTED).getPath() + "/qiniu/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // If the recorder cannot be created, the exception is only printed and the null recorder
        // is still handed to the configuration below.
        FileRecorder recorder = null;
        try {
            recorder = new FileRecorder(fileDir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                // Names the resume record per upload key and file. Keys are passed as null in
                // upQiniu, so a file /a/b.mp4 gets the record "null_._4pm.b/a/", and a retry of
                // the same path finds the same record.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen)
                .build();
        // A single manager is shared by every worker thread this service starts.
        uploadManager = new UploadManager(config);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command launches a new thread over the same UploadManager. Two drafts
        // started together upload in parallel, each with its own state. A restart by the system
        // brings no intent and no draft, so there is nothing to upload.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Both extras are expected to be present: the draft arrives as a Parcelable, and the tag
        // picks the flow in the thread's run method.
        draftsModle = (DraftsModle) intent.getParcelableExtra("draftsModle");
        tag = intent.getExtras().getString("tag");
        // The thread receives the values rather than the service fields, so the next start
        // command, which overwrites those fields, does not affect this upload.
        UploadThread uploadThread = new UploadThread(UploadService.this, uploadManager, draftsModle, tag);
        uploadThread.start();
        // The default result lets the system restart the service after it is killed; such a
        // restart arrives with a null intent, which the check above turns into an immediate stop.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    /**
     * 上传queue线程
     *
     */
    private static class UploadThread extends Thread {
        /**
         * Each thread carries one draft through all of its steps. Most steps end by starting a
         * Qiniu upload whose callback continues the chain on a new thread, so the fields below are
         * shared across those threads, one after another.
         */
        private Context context;
        private UploadManager uploadManager;
        private DraftsModle draftsModle;

        /**
         * Local image paths, indexed by imageIndex. Splitting an empty string gives one empty
         * entry, so this array always has a length of at least 1.
         */
        String[] imgURL;
        File file;                                // 上传文件
        /**
         * Server file IDs as they stood when the thread started. A stored value such as ",a,b"
         * splits into ["", "a", "b"], so the entry for image i sits at i + 1.
         */
        String[] netFileIDs;
        String token;                            //上传token
        private String deletFileID;
        private String netFileID;                //netFileID
        ExifInterface exif;
        private String userToken;
        /**
         * Index of the image currently being handled; nextImage advances it and upload_error
         * resets it to 0.
         */
        int imageIndex = 0;

        private Utils utils;
        private AppConfig config;
        private DBUtils dbUtils;
        private String tag;
        /**
         * Read by the cancellation signal of every upload. upQiniu resets it to false before each
         * put.
         */
        private boolean isCancelled ;

        public UploadThread(Context context, UploadManager uploadManager,
                            DraftsModle draftsModle, String tag) {
            // The application context is kept for broadcasts and toasts, which run long after the
            // start command returns.
            this.context = context.getApplicationContext();
            this.uploadManager = uploadManager;
            this.draftsModle = draftsModle;
            this.tag = tag;
            config = AppConfig.getInstance();
            dbUtils = new DBUtils(context);
            // Values are read from the config once, when the thread is built. userToken identifies
            // the user to the web services, and token authorises the Qiniu uploads for this whole
            // thread.
            userToken = config.readConfig("userToken", "0");
            deletFileID = config.readConfig("deletFileID", "");
            token = config.readConfig("token", "");
            utils = Utils.getInstance();
        }

        @Override
        public void run() {
            // Both lists are split before any step runs, because UpImg, nextImage and avUploaded
            // index into them.
            imgURL = draftsModle.getImgURLs().split(",");
            netFileIDs = draftsModle.getNetFileID().split(",");
            // Without a server ID, the draft has never been submitted, so it is created whatever
            // the tag. With an ID, "upload" resends the text before the media, "uploadQA" goes
            // straight to the media, and any other tag does nothing.
            if (TextUtils.isEmpty(draftsModle.getNetID())) {    //netID为空，提交文本
                uploadContext();
            } else {
                if ("upload".equals(tag)) {
                    updateContent();
                } else if ("uploadQA".equals(tag)) {
                    uploadResource(draftsModle.getNetID());
                }
            }
        }

        /**
         * 更新标题，内容
         */
        private void updateContent() {
            String NetID = draftsModle.getNetID();
            String title = draftsModle.getTitle();
            String content = draftsModle.getContent();
            String reporterID = draftsModle.getReporterID();
            int isGrade = draftsModle.getIsGrade();
            //判断是否有附件资源
            if (TextUtils.isEmpty(draftsModle.getImgURLs()) && TextUtils.isEmpty(draftsModle.getVideo()) && TextUtils.isEmpty(draftsModle.getRecord())) {
                // Flag "0" tells the server that no attachments follow; a reply of "0" means
                // success, so the draft is finished at this point.
                String s = WebServices.updateDraft(context, NetID, title, content, reporterID, userToken, "0", isGrade);
                if (s.equals("0")) {
                    //提交mysql完成，上传完毕
                    uploadAllComplete();
                } else {//上传失败
                    toast("上传失败");
                }
            } else {
                // Flag "1" announces attachments. Only after the server accepts the text do the
                // media uploads start.
                String s = WebServices.updateDraft(context, NetID, title, content, reporterID, userToken, "1", isGrade);
                if ("0".equals(s)) {
                    uploadResource(NetID);
                } else {
                    toast("上传失败");
                }
            }
        }

        /**
         * 上传多媒体资源
         *
         * @param NetID
         */
        private void uploadResource(String NetID) {
            // After a successful upload, a media string gains one extra comma-separated entry
            // holding the attachment ID. More than two entries therefore means that part already
            // reached the server. For example, "t,/v.mp4" still needs uploading, while
            // "t,/v.mp4,V1" is done. The video is checked first, then the recording, then
            // avUploaded handles the images.
            if (!TextUtils.isEmpty(draftsModle.getVideo())) {
                if (draftsModle.getVideo().split(",").length > 2) {            //判断视频是否上传完毕

                    if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                        if (draftsModle.getRecord().split(",").length > 2) {        //判断语音是否上传完毕
                            avUploaded();
                        } else {
                            updateRecord(NetID);
                        }
                    } else {
                        avUploaded();
                    }
                } else {
                    updateVideo(NetID);
                }
            } else {
                if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                    if (draftsModle.getRecord().split(",").length > 2) {        //判断语音是否上传完毕
                        avUploaded();
                    } else {
                        updateRecord(NetID);
                    }
                } else {
                    avUploaded();
                }
            }
        }

        /**
         * 上传文字，标题
         */
        private void uploadContext() {
            String reporter = draftsModle.getReporterID();
            String title = draftsModle.getTitle();
            String content = draftsModle.getContent();
            String NetID = "";

                /*
                 *检测附件，提交文本
                 */
                if (TextUtils.isEmpty(draftsModle.getImgURLs()) && TextUtils.isEmpty(draftsModle.getVideo()) && TextUtils.isEmpty(draftsModle.getRecord())) {
                    // SetDraft returns either the new server ID or one of two error messages. On
                    // an error the draft's state becomes "-1" and nothing further happens.
                    NetID = WebServices.SetDraft(context, title, content, reporter, userToken, "0");
                    if (NetID.equals("服务器繁忙")||NetID.equals("网络连接失败请检查网络")){
                        dbUtils.Update(draftsModle.draftsID, "state", "-1");
                    }else{
                        // The ID is stored in the database as well as in the model, because every
                        // Qiniu callback reloads the draft through queryDraftByNetID with this ID.
                        dbUtils.Update(draftsModle.draftsID, "netID", NetID);    //写入netID
                        draftsModle.setNetID(NetID);
                        uploadAllComplete();
                    }
                } else {
                    NetID = WebServices.SetDraft(context, title, content, reporter, userToken, "1");
                    if (NetID.equals("服务器繁忙")||NetID.equals("网络连接失败请检查网络")){
                        dbUtils.Update(draftsModle.draftsID, "state", "-1");
                    }else{
                        dbUtils.Update(draftsModle.draftsID, "netID", NetID);    //写入netID
                        draftsModle.setNetID(NetID);
                        Logger.e("draftsModle.getVideo()____________111", draftsModle.getVideo());
                        // Only the first pending part is started here. The callbacks for the video
                        // and the recording move on to the recording and the images.
                        if (!TextUtils.isEmpty(draftsModle.getVideo())) {
                            upVideo(NetID);
                        } else if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                            upRecord(NetID);
                        } else if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                            UpImg(draftsModle.getNetID(), 0);
                        }
                    }
                }
        }

        /**
         * 上传视频资源
         */
        private void upVideo(String netID) {
            String[] videoPath = draftsModle.getVideo().split(",");
            // The video's local path is at index 1 of its string. Position 0 marks the upload as a
            // video, both for the rotation lookup and for the callback dispatch.
            File file = new File(videoPath[1]);
            String[] imgPrix = videoPath[1].split("/");
            String fileID = imgPrix[imgPrix.length-1];
            fileID = fileID.split("\\.")[0];
            upQiniu(token,videoPath[1],Utils.getShortUuid(), netID, 0);
        }

        /**
         * 上传录音资源
         */
        private void upRecord(String netID) {
            String[] videoPath = draftsModle.getRecord().split(",");
            // The recording's local path is at index 0 of its string, and position 1 routes its
            // callback to upQiniuRecord.
            upQiniu(token,videoPath[0],Utils.getShortUuid(), netID, 1);
        }

        /**
         * 更新视频
         *
         * @param netId 草稿箱id
         */
        private void updateVideo(String netId) {
            String[] videoPath = draftsModle.getVideo().split(",");
            Logger.e("-------------------updateVideo", netId + "---------------" + draftsModle.getNetID());
            // The draft's own server ID is sent, not the parameter. The callers in this class pass
            // that same value.
            upQiniu(token,videoPath[1],Utils.getShortUuid(), draftsModle.getNetID(), 0);
        }

        /**
         * 更新录音
         * @param netId 草稿id
         */
        private void updateRecord(String netId) {
            String[] videoPath = draftsModle.getRecord().split(",");
            upQiniu(token,videoPath[0],Utils.getShortUuid(), netId, 1);
        }

        /**
         * 上传图片
         *
         * @param i
         */
        private void UpImg(String netId, int i) {
            // Image positions start at 2, because 0 and 1 are taken by the video and the
            // recording. A draft with no server file IDs uploads image i at position i + 2.
            // Otherwise an offset accounts for existing thumbnails, or images that already have an
            // ID are skipped.
            if (!TextUtils.isEmpty(draftsModle.getNetID())) {                    //更新图片
                //先判断是否有旧的网络resFileId，有的话更新图片，没有的话添加新图片
                if (TextUtils.isEmpty(draftsModle.getNetFileID())) {            //添加新的图片
                    imgURL = draftsModle.getImgURLs().split(",");
                    file = new File(imgURL[i]);
                    String[] imgPrix = imgURL[i].split("/");
                    String fileID = imgPrix[imgPrix.length - 1];        //devid 图片最后一串字段
                    // The name is built and logged only. For example, "/x/IMG_1.jpg" with netId
                    // "N" and i = 0 gives "IMG_1.N.2.jpg".
                    fileID = fileID.split("\\.")[0] + "." + netId + "." + (i + 2) + "." + fileID.split("\\.")[fileID.split("\\.").length - 1];    //图片名称
                    Logger.e("imgURL________________________1", imgURL[i]);
                    Logger.e("imgup________________________1", fileID);
                    upQiniu(token,imgURL[i],Utils.getShortUuid(), netId, i + 2);
                } else if (!TextUtils.isEmpty(draftsModle.getNetThumbPaths())) {        //newThumb 缩略图值不为空，判断图片是否上传完毕
                    int size = draftsModle.getNetThumbPaths().split(",").length;
                    // Worked example: with thumbnails "t1,t2" (size 2) and netFileIDs ["", "a",
                    // "b"] (length 3), the lengths match, so image 0 goes up at position 0 + 3 + 2
                    // = 5. If they did not match, it would use 0 + 2 + 2 = 4.
                    if (draftsModle.getNetThumbPaths().split(",").length == netFileIDs.length - 1) {    //缩略图长度和下载的fileid长度相等的话，从最后一张开始上传
                        upQiniu(token,imgURL[i],Utils.getShortUuid(), netId, i + netFileIDs.length + 2);
                    } else {
                        upQiniu(token,imgURL[i],Utils.getShortUuid(), netId, i + size + 2);
                    }
                } else {
                    // Because of the leading empty entry, image i's server ID is netFileIDs[i +
                    // 1]. With ["", "a"], image 0 is skipped, while image 1 fails the bound check
                    // and is uploaded at position 3.
                    if ((i < netFileIDs.length - 1) && !TextUtils.isEmpty(netFileIDs[i + 1])) {
                        nextImage();
                    } else {
                        upQiniu(token,imgURL[i],Utils.getShortUuid(), netId, i + 2);
                    }
                }
            } else {
                Logger.e("dadada", "111111111111111111112312322");
                // A draft without a server ID uploads image i at position i + 2, with no offset.
                upQiniu(token,imgURL[i],Utils.getShortUuid(), netId, i + 2);
            }
        }

        /**
         * @param token     token
         * @param filePath  文件路径
         * @param clientAttachId    上传图片的唯一标记
         * @param articleId 管理平台id
         * @param position  七牛上传成功回调用
         */
        public void upQiniu(String token, String filePath, String clientAttachId, String articleId, final int position) {

            // Parameters whose keys start with "x:" go to Qiniu as custom variables. They carry
            // the client tag, the article ID and, for videos, the rotation.
            HashMap<String, String> params = new HashMap<>();
            // 获取视频文件旋转角度(仅视频文件)
            if (position == 0) {
                // The rotation is read only for position 0, so only a video file is opened with
                // the metadata retriever.
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(filePath);
                String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                Logger.e("-------------------orientation", rotation);
                // 获取视频文件旋转角度
                params.put("x:rotate", rotation);
            }

            // 图片唯一标记(七牛回调参数)
            params.put("x:clientAttachId", clientAttachId);
            // 稿件ID(七牛回调参数)
            params.put("x:articleId", articleId);

            Logger.e("qiniu", "click upload");

            Logger.e("fileID", clientAttachId);
            Logger.e("NetID", articleId);

            isCancelled = false;
            // A null key is passed here, which is why the key generator receives null. The
            // response is expected to carry the server-side "attachid" for this file.
            uploadManager.put(filePath, null, token, new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Logger.e("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                            // A failed upload ends the chain here: the draft goes back to the
                            // upload queue for a manual retry. If the response lacks "attachid",
                            // an empty ID is passed on.
                            if (info.isOK()) {
                                String attachid = "";
                                try {
                                    attachid = response.getString("attachid");
                                    Logger.e("attachid", attachid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Qiniu calls back on the main thread; the next step reads the
                                // database and may call the server, so it goes on its own thread.
                                final String attachId = attachid;
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // The position decides the next step: 0 is a video, 1 is a
                                        // recording, and any higher value is an image whose index
                                        // plus 2 it holds, which upQiniuImg uses to mark that
                                        // image as done.
                                        if (position == 0) {
                                            upQiniuVideo(articleId, attachId);
                                        } else if (position == 1) {
                                            upQiniuRecord(articleId, attachId);
                                        } else {
                                            upQiniuImg(articleId, attachId, position);
                                        }
                                    }
                                }.start();
                            } else {
                                upload_error();
                            }
                        }
                    }, new UploadOptions(params, null, false, new UpProgressHandler() {

                        @Override
                        public void progress(String arg0, double arg1) {
                            Logger.e("qiniu", arg0 + ": " + arg1);
                            Logger.e("qiniuschedule...", utils.DecimalFormat((double) arg1));
                            // The formatted fraction is parsed and multiplied by 100, and the cast
                            // truncates it. For example, a formatted "0.45" is stored as 45. Every
                            // thread writes to the same "schedule" key.
                            int schedule = (int) (Double.parseDouble(utils.DecimalFormat((double) arg1)) * 100);
                            config.saveConfig("schedule", schedule);
                        }
                    }, new UpCancellationSignal() {

                        @Override
                        public boolean isCancelled() {
                            // Returns this thread's flag, which upQiniu resets to false before
                            // every put.
                            return isCancelled;
                        }
                    })
            );
        }

        /**
         * 七牛视频上传回调
         */
        public void upQiniuVideo(String netId, String attchmentInfo) {
            // The draft is reloaded so that the strings below reflect the database. The reloaded
            // model replaces the thread's copy for every later step.
            draftsModle = dbUtils.queryDraftByNetID(netId);
            String oldVideoURL = draftsModle.getVideo();                    // 原视频地址
            // Appending the ID gives the video string its third entry, which the "more than two
            // entries" checks read as uploaded.
            String newVideoURL = oldVideoURL + "," + attchmentInfo;
            Logger.e("qiniuvideo>>>>>>>>>>>>>>>>>>>>>", newVideoURL);
            dbUtils.Update(draftsModle.draftsID, "video", newVideoURL);        // 更新视频地址

            // For "mian" and "uploadQA", the chain continues with the recording, then the images,
            // then upSucceed. For "upload", the recording is checked for being already uploaded,
            // and the rest is handled by avUploaded.
            if (tag.equals("mian")) {
                if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                    upRecord(netId);
                } else if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                    UpImg(netId, 0);
                } else {
                    upSucceed(draftsModle.getNetID());
                }
            } else if (tag.equals("upload")) {
                if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                    Logger.e("updateVideo>>>>>>>>>", draftsModle.getRecord());
                    if (draftsModle.getRecord().split(",").length > 2) {        //判断语音是否上传完毕
                        avUploaded();
                    } else {
                        updateRecord(draftsModle.getNetID());
                    }
                } else {
                    avUploaded();
                }
            } else if (tag.equals("uploadQA")) {
                if (!TextUtils.isEmpty(draftsModle.getRecord())) {
                    upRecord(netId);
                } else if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                    UpImg(draftsModle.getNetID(), 0);
                } else {
                    upSucceed(draftsModle.getNetID());
                }
            }
        }


        /**
         * 七牛录音上传回调
         */
        public void upQiniuRecord(String netId, String attchmentInfo) {
            draftsModle = dbUtils.queryDraftByNetID(netId);
            String oldAudioURL = draftsModle.getRecord();                // 原录音地址
            String newAudioURL = oldAudioURL + "," + attchmentInfo;
            // The recording is stored in the "audio" column, even though the model reads it
            // through getRecord.
            dbUtils.Update(draftsModle.draftsID, "audio", newAudioURL);    // 更新录音地址
            Logger.e("qiniurecord>>>>>>>>>>>>>>>>>>>>>", newAudioURL);
            if (tag.equals("mian")) {
                if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                    UpImg(netId, 0);
                } else {
                    upSucceed(draftsModle.getNetID());
                }
            } else if (tag.equals("upload")) {
                // With "upload", the video (if any) and the recording are done at this point, so
                // the remaining work goes to avUploaded.
                avUploaded();
            } else if (tag.equals("uploadQA")) {
                if (!TextUtils.isEmpty(draftsModle.getImgURLs())) {
                    UpImg(netId, 0);
                } else {
                    upSucceed(draftsModle.getNetID());
                }
            }
        }

        /**
         * 七牛图片上传回调
         */
        public void upQiniuImg(String NetID, String attachInfo, int j) {
            draftsModle = dbUtils.queryDraftByNetID(NetID);
            // The state entry at index j - 2 is set to "0" and the rest are kept. For example,
            // "1,1,1" with j = 3 becomes "1,0,1". A j beyond the list changes nothing.
            String imgState[] = draftsModle.getImgState().split(",");            // 原图片上传状态
            netFileID = draftsModle.getNetFileID();
            String newImgState = "";
            for (int k = 0; k < imgState.length; k++) {
                if (k == imgState.length - 1) {
                    if (k == j - 2) {
                        Logger.e("lu___________________2121", "" + (j - 1));
                        newImgState = newImgState + "0";
                    } else {
                        Logger.e("lu___________________2122", "" + (j - 1));
                        newImgState = newImgState + imgState[k];
                    }
                } else {
                    if (k == j - 2) {
                        Logger.e("lu___________________2123", "" + (j - 1));
                        newImgState = newImgState + "0" + ",";
                    } else {
                        Logger.e("lu___________________2124", "" + (j - 1));
                        newImgState = newImgState + imgState[k] + ",";
                    }
                }
            }
            Logger.e("lu___________________imgState21", draftsModle.getImgState());
            Logger.e("lu___________________imgStates21", newImgState);
            dbUtils.Update(draftsModle.draftsID, "imgState", newImgState);    // 更新草稿图片上传状态
            Logger.e("lu___________________netFileID211", netFileID);
            // IDs are appended with a leading comma, so an empty start gives ",a" and then ",a,b".
            // A doubled comma, as in "a," + ",b", is collapsed to "a,b".
            netFileID = netFileID + "," + attachInfo;
            Logger.e("lu___________________netFileID212", netFileID);
            if (netFileID.contains(",,")) {
                Logger.e("lu___________________netFileID21dada2", netFileID);
                netFileID = netFileID.replaceAll(",,", ",");
            }
            Logger.e("lu___________________netFileID21", netFileID);
            dbUtils.Update(draftsModle.draftsID, "netFileID", netFileID);    // 更新草稿图片的网络id
            // Moves to the next image, or to upSucceed once every image is handled.
            nextImage();
        }

        private void upSucceed(String NetID) {
            String recordAttchment = "";
            String videoAttchment = "";
            String imgAttchment = "";
            String attachmentInfo = "";

            Logger.e("draftsModledraftsModledadada", draftsModle.draftsID);
            // The draft is read again by its local ID to get the strings the callbacks stored.
            DraftsModle modle = dbUtils.queryDraft(draftsModle.draftsID);
            // No image went up in this pass, so the server file IDs are the draft's own.
            if (netFileID == null) {
                netFileID = modle.getNetFileID();
            }
            int isGrade = modle.getIsGrade();
            Logger.e("draftsModledraftsModledadada", "" + TextUtils.isEmpty(modle.getVideo()));    //没有视频时为true
            if (!TextUtils.isEmpty(modle.getVideo())) {
                Logger.e("draftsModledraftsModle", modle.getVideo());
                // Attachments are sent as ID_sort pairs, using the last uploaded entry. For
                // example, video "t,/v.mp4,V1" with no recording and file IDs ",a,b" gives "V1_0"
                // followed by ",a_1,b_2".
                String[] attachmentPaths = modle.getVideo().split(",");    //如果拥有视频，视频为0
                if (attachmentPaths.length >= 2) {
                    if (attachmentPaths.length > 2) {
                        videoAttchment = attachmentPaths[2] + "_0";
                    } else {
                        videoAttchment = attachmentPaths[1] + "_0";
                    }
                    String tempFileID = modle.getNetFileID();
                    Logger.e("netFileID____________", tempFileID);
                    if (!TextUtils.isEmpty(modle.getRecord())) {    //语音不为空
                        String recordPaths[] = modle.getRecord().split(",");
                        if (recordPaths.length >= 2) {
                            if (attachmentPaths.length > 2) {
                                recordAttchment = "," + recordPaths[2] + "_1";
                            } else {
                                recordAttchment = "," + recordPaths[1] + "_1";
                            }
                            if (!TextUtils.isEmpty(tempFileID)) {        //tempfileid 不为空，图片添加
                                String[] fileIDIPaths = tempFileID.split(",");
                                if (tempFileID.startsWith(",")) {
                                    int k = 1;
                                    while (k < fileIDIPaths.length) {
                                        // The array index is read before ++k, so ",a,b" gives
                                        // ",a_2,b_3", which places images after video 0 and
                                        // recording 1.
                                        imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + ++k;
                                    }
                                } else {
                                    for (int k = 0; k < fileIDIPaths.length; k++) {
                                        imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + (k + 2);
                                    }
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(tempFileID)) {        //tempfileid 不为空，图片添加
                            String[] fileIDIPaths = tempFileID.split(",");
                            if (tempFileID.startsWith(",")) {
                                for (int k = 1; k < fileIDIPaths.length; k++) {
                                    imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + k;
                                }
                            } else {
                                for (int k = 0; k < fileIDIPaths.length; k++) {
                                    imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + (k + 1);
                                }
                            }

                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(modle.getRecord())) {
                    String[] attachmentPaths = modle.getRecord().split(",");
                    if (attachmentPaths.length >= 2) {
                        if (attachmentPaths.length > 2) {
                            recordAttchment = attachmentPaths[2] + "_0";
                        } else {
                            recordAttchment = attachmentPaths[1] + "_0";
                        }
                        // This branch reads the thread field netFileID, which upQiniuImg sets, or
                        // which holds the draft's own IDs when no image went up.
                        if (!TextUtils.isEmpty(netFileID)) {
                            String[] fileIDIPaths = netFileID.split(",");
                            if (netFileID.startsWith(",")) {
                                int k = 1;
                                while (k < fileIDIPaths.length) {
                                    imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + ++k;
                                }
                            } else {
                                for (int k = 0; k < fileIDIPaths.length; k++) {
                                    imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + (k + 2);
                                }
                            }
                        }
                        Logger.e("recordattchmentInfo>>>>>>>>>>>>>>>>>>>>>>", recordAttchment + imgAttchment);
                    }
                } else {
                    // Images alone need no leading comma. For example, ",a,b" gives "a_2,b_3", and
                    // "a,b" gives the same.
                    String[] fileIDIPaths = netFileID.split(",");
                    if (netFileID.startsWith(",")) {
                        for (int k = 1; k < fileIDIPaths.length; k++) {
                            if (k == 1) {
                                imgAttchment = fileIDIPaths[k] + "_" + (k + 1);
                            } else {
                                imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + (k + 1);
                            }
                        }
                    } else {
                        for (int k = 0; k < fileIDIPaths.length; k++) {
                            if (k == 0) {
                                imgAttchment = fileIDIPaths[k] + "_" + (k + 2);
                            } else {
                                imgAttchment = imgAttchment + "," + fileIDIPaths[k] + "_" + (k + 2);
                            }
                        }
                    }
                }
            }
            // The final text joins the parts in the order video, recording, images, each part
            // carrying its own separating commas.
            attachmentInfo = videoAttchment + recordAttchment + imgAttchment;

            //提交资源到mysql
            String upload = WebServices.SetDraftSUCCESS(context, attachmentInfo, NetID, isGrade);
            // A "-1" reply ends the thread with no broadcast and no state change, so the draft
            // stays in the database.
            if (upload.equals("-1")){
                return;
            }else {
                uploadAllComplete();
            }
        }

        /**
         * 上传下一张图片
         */
        private void nextImage() {
            imageIndex++;
            // With three images, indexes 1 and 2 are uploaded, and index 3 triggers upSucceed. An
            // index past the length does nothing.
            if (imageIndex < imgURL.length) {
                if (TextUtils.isEmpty(draftsModle.getNetID())) {
                    UpImg(draftsModle.getNetID(), imageIndex);
                } else {
                    UpImg(draftsModle.getNetID(), imageIndex);
                }
            } else if (imageIndex == imgURL.length) {
                upSucceed(draftsModle.getNetID());
            }
        }

        /**
         * 服务器已存在多媒体的更多附件或多附件
         */
        private void avUploaded() {
            // When the server already has files, each existing ID gets its sort resent as index +
            // 2. The extra final loop pass then starts the image uploads, or finishes with
            // upSucceed when the image list is empty or holds "null".
            if (!TextUtils.isEmpty(draftsModle.getNetFileID())) {
                Logger.e("draftsModle.getImgURLs()", draftsModle.toString());
                if (!TextUtils.isEmpty(draftsModle.getImgURLs()) && !draftsModle.getImgURLs().equals("null")) {
                    for (int i = 0; i <= netFileIDs.length; i++) {
                        if (i < netFileIDs.length) {
                            updateFileSort(netFileIDs[i], String.valueOf(i + 2));
                            Logger.e("netFileIDs[i]__________2222", netFileIDs[i]);
                        } else {
                            Logger.e("netFileIDs[i]__________3333", draftsModle.getImgURLs());
                            UpImg(draftsModle.getNetID(), 0);
                        }
                    }
                } else {
                    for (int i = 0; i <= netFileIDs.length; i++) {
                        if (i < netFileIDs.length) {
                            updateFileSort(netFileIDs[i], String.valueOf(i + 2));
                            Logger.e("netFileIDs[i]__________1111", netFileIDs[i] + "___++++++++++___" + (i + 1));
                        } else {
                            upSucceed(draftsModle.getNetID());
                        }
                    }
                }
            } else {
                Logger.e("draftsModle.getNetFileID()______iu4", draftsModle.getNetFileID());

                // With no server file IDs, the images start from index 0 if there are any;
                // otherwise the upload is finished.
                if (TextUtils.isEmpty(draftsModle.getImgURLs())) {
                    upSucceed(draftsModle.getNetID());
                } else {
                    UpImg(draftsModle.getNetID(), 0);
                }
            }
        }

        /**
         * 上传全部完成
         */
        private void uploadAllComplete() {
            // Two broadcasts are sent: "receiver" with no extras, then the upload queue with
            // "success". The draft is deleted only after both, so a later retry has nothing left
            // to load.
            Intent upload = new Intent();
            upload.setAction("receiver");
            context.sendBroadcast(upload);

            //隐藏上传窗口， 弹出上传成功
            Intent successUpload = new Intent();
            successUpload.setAction("com.broadcast.UploadQueue");
            successUpload.putExtra("UploadQueue", "success");
            context.sendBroadcast(successUpload);

            toast("上传成功");
            dbUtils.Delete(draftsModle.getDraftsID());
        }

        /**
         * 上传失败，展示重新上传窗口
         */
        private void upload_error() {
            // State "0" puts the draft back in the upload queue. No further step is called, so
            // this thread's chain stops here.
            dbUtils.Update(draftsModle.getDraftsID(), "state", "0");
            toast("上传失败，请点击大厅右上角上传队列重新上传");
            imageIndex = 0;
            // 发送广播、展示重新上传界面
            Intent upload = new Intent();
            upload.setAction("com.broadcast.UploadQueue");
            upload.putExtra("UploadQueue", "lost");
            context.sendBroadcast(upload);
        }

        /**
         * 更新资源排序
         *
         * @param fileId 多媒体id
         * @param sort   排序
         */
        private void updateFileSort(String fileId, String sort) {
            // The server's reply is not checked, so a failed sort update does not stop the upload.
            WebServices.updateFileSort(context, userToken, fileId, sort);
        }

        /**
         * The upload runs on this thread and on the threads the Qiniu callbacks start, none of
         * which has a Looper, so the toast is shown from the main thread.
         */
        private void toast(final String text) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
