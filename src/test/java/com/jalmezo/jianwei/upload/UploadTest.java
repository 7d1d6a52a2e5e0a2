/*
 * Exercises the upload screen: writing an article with a co-author, adding pictures from the album
 * and the camera, a video and a recording, then submitting through the upload service. It checks
 * the toast, the stored progress, the queue broadcast and the article on the server. Other checks
 * cover refusals, an empty title and a video the media store does not know, and keeping a draft on
 * leaving. A local content provider serves a fixed list of media. The static helpers upload,
 * camera, record, submit, article and files are also used by UploadCentreTest. Each test calls
 * freshProcess and logs in first, because the upload screens keep static state that would
 * otherwise carry over.
 */
package com.jalmezo.jianwei.upload;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.upload.AlbumActivity;
import com.jalmezo.jianwei.activity.upload.Bimp;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.db.DBUtils;
import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.modle.ArticleDetails;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AlbumHelper;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class UploadTest {

    /** The device's media store: its photos and videos as {id, path, folder, "images"|"video"}. */
    public static class Media extends ContentProvider {
        /**
         * Rows of {id, path, folder, kind}; static, so a test fills it before the provider is
         * queried. writeAndUpload clears it first.
         */
        static final List<String[]> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] f : FILES) {
                if (uri.getPath().contains(f[3]) && (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(f[0]))) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // _id gives the id, _data the path and any column starting with bucket the
                        // folder; every other column is null.
                        row[i] = projection[i].equals("_id") ? f[0] : projection[i].equals("_data") ? f[1] : projection[i].startsWith("bucket") ? f[2] : null;
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Each test is a fresh app process: the upload screens' shared lists, the album's folders and
     * the FileProvider's roots (each test has its own storage), static and kept between the tests
     * of one JVM, start empty again.
     */
    public static void freshProcess() throws Exception {
        // The support FileProvider keeps its roots per authority in the private static map sCache,
        // reached here by reflection; clearing it makes the next lookup use this test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The shared list of chosen pictures and its counter start empty again.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        // The album's folder list and the AlbumHelper instance are nulled, so they are built again
        // from this test's media.
        AlbumActivity.bucketList = null;
        Field album = AlbumHelper.class.getDeclaredField("instance");
        album.setAccessible(true);
        album.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.permissionManifest);
        assertTrue(AppRun.login("13800000002", "123456"));
    }

    /**
     * A 40 by 30 bitmap filled with one colour.
     */
    static Bitmap bitmap(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90, creating missing folders, and returns the path so
     * calls can be nested.
     */
    static String jpg(String path, int color) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    /**
     * The content of the most recent popup window, which is the add-media menu here.
     */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Sends a click with no view and id 0 to the adapter view's item listener, as a tap on that
     * row would.
     */
    static void item(AdapterView<?> v, int position) {
        v.performItemClick(null, position, 0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Upload as Mian's upload button opens it. */
    public static ActivityController<Upload> upload() {
        // TAG "mian" is the extra Mian's upload button sets, as StartTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Upload.class).putExtra("TAG", "mian");
        return Robolectric.buildActivity(Upload.class, intent).setup();
    }

    /** Takes a picture with the camera for the upload grid; returns the picture's file. */
    public static String camera(Upload up) throws Exception {
        // Cell 2 of the grid opens the picture menu, and its camera entry starts the camera for a
        // result.
        item((GridView) up.findViewById(R.id.gv_upload_img), 2);
        popup(R.id.item_popupwindows_camera).performClick();
        // The camera intent's output uri names the file; the test writes a JPEG under that name in
        // Photo_JW on external storage, as a camera app would, and then answers RESULT_OK with no
        // data.
        Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = jpg(Environment.getExternalStorageDirectory() + "/Photo_JW/" + out.getLastPathSegment(), 0xffcc3333);
        shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
        return path;
    }

    /** Records about two seconds of sound in RecordActivity and keeps it. */
    public static void record(Upload up) {
        // Every read fills n samples of a sine wave of amplitude 8000 and sleeps n/16000 seconds,
        // so reads keep the pace of 16 kHz sound: 1600 samples take 100 ms. An interrupt ends the
        // read with 0 samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                for (int i = 0; i < n; i++) {
                    a[off + i] = (short) (8000 * Math.sin(i / 5.0));
                }
                try {
                    Thread.sleep(n * 1000L / 16000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return n;
            }
        });
        // Cell 1 opens the recording screen when no recording exists yet.
        item((GridView) up.findViewById(R.id.gv_upload_img), 1);
        Activity record = AppRun.follow(1000);
        // Start, let two seconds pass, stop, then keep; the kept file and its length come back in
        // the result intent.
        record.findViewById(R.id.iv_record_start).performClick();
        AppRun.run(2000);
        record.findViewById(R.id.iv_record_start).performClick();
        record.findViewById(R.id.iv_record_keep).performClick();
        Intent kept = shadowOf(record).getResultIntent();
        // the device's player can play the file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getStringExtra("filePath")),
                new ShadowMediaPlayer.MediaInfo(kept.getIntExtra("TIME", 0), 0));
        // Delivers the recording screen's result to Upload, as its return would.
        AppRun.result(up, record);
    }

    /** Taps 提交 (Upload closes) and runs the upload service it starts until it is done. */
    public static void submit(ActivityController<Upload> uc) {
        // Cleared so that AppRun.service runs the service this submit starts. Upload finishes on
        // submit, and the controller then completes its lifecycle.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        uc.get().findViewById(R.id.tv_upload_submit).performClick();
        assertTrue(uc.get().isFinishing());
        uc.pause().stop().destroy();
        assertNotNull(AppRun.service());
        AppRun.run(5000);
    }

    /** The article the signed-in reporter has on the server under this title, or null. */
    public static ArticleDetails article(String title) {
        // Reads the token saved at login and lists the reporter's articles; the first with an
        // equal title is fetched in full.
        Application app = RuntimeEnvironment.getApplication();
        String token = AppConfig.getInstance().readConfig("userToken", "");
        for (ArticleModle a : WebServices.GetArticleList(app, token, "4", "1")) {
            if (title.equals(a.title)) {
                return WebServices.getArticleDetails(app, token, String.valueOf(a.articleId));
            }
        }
        return null;
    }

    /**
     * Joins each file as type_sort with commas: a video at 0 and an image at 1 give
     * "video_0,image_1"; no files give "".
     */
    static String files(ArticleDetails a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.fileArray.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(a.fileArray.get(i).fileType).append('_').append(a.fileArray.get(i).sort);
        }
        return sb.toString();
    }

    @Test
    public void writeAndUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers Media under the authority "media", so content queries against that authority
        // reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // One JPEG and a 5000-byte file of zeros in the same folder, listed under one album name.
        String dir = app.getExternalFilesDir(null) + "/DCIM/";
        jpg(dir + "a1.jpg", 0xff3366cc);
        String video = dir + "v1.mp4";
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[5000]);
        }
        Media.FILES.clear();
        Media.FILES.add(new String[]{"11", dir + "a1.jpg", "相册一", "images"});
        Media.FILES.add(new String[]{"12", video, "相册一", "video"});
        // A duration of 12000 ms, a rotation of 90 and a frame, so the app's reads of the video's
        // metadata and thumbnail succeed.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addFrame(video, 1, bitmap(0xff00aa00));

        // the home page's reporter menu opens Upload
        MianActivity mian = Robolectric.buildActivity(MianActivity.class).setup().get();
        AppRun.run(500);
        // The home tab is the child activity kept under id "1".
        HomePageActivity hp = (HomePageActivity) mian.getLocalActivityManager().getActivity("1");
        // Cleared, so the intent read next is the one the reporter menu started.
        shadowOf(app).clearNextStartedActivities();
        hp.findViewById(R.id.rl_homepage_news).performClick();
        ActivityController<Upload> uc = Robolectric.buildActivity(Upload.class, shadowOf(app).getNextStartedActivity()).setup();
        Upload up = uc.get();
        AppRun.run(500);
        String title = "稿件" + System.nanoTime();
        ((EditText) up.findViewById(R.id.et_upload_title)).setText(title);
        ((EditText) up.findViewById(R.id.et_upload_content)).setText("正文：城市新闻");
        GridView grid = up.findViewById(R.id.gv_upload_img);

        // a co-author found by name
        up.findViewById(R.id.ll_upload_name).performClick();
        Activity names = AppRun.follow(1000);
        ((EditText) names.findViewById(R.id.et_reporter_name)).setText("王芳");
        AppRun.run(1000);
        item((ListView) names.findViewById(R.id.lv_reportern_content), 0);
        names.findViewById(R.id.tv_reporter_OK).performClick();
        AppRun.result(up, names);
        assertEquals("王芳", text(up, R.id.tv_upload_name));

        // a picture from the album's folder list, one from the camera, previewed in the gallery
        item(grid, 2);
        popup(R.id.item_popupwindows_Photo).performClick();
        Activity album = AppRun.follow(1000);
        album.findViewById(R.id.tv_album_photo).performClick();
        item((ListView) AppRun.follow(1000).findViewById(R.id.lv_imagefile), 0);
        album = AppRun.follow(1000);
        AppRun.run(300);
        ((GridView) album.findViewById(R.id.gv_album_photo)).getChildAt(0).performClick();
        album.findViewById(R.id.tv_album_OK).performClick();
        // Upload is paused and resumed as it is on return from the album, so it picks up the
        // choice.
        uc.pause().resume();
        camera(up);
        item(grid, 4);
        // Cell 4 is the second of two pictures, so the gallery title reads 2/2.
        assertEquals("2/2", text(AppRun.follow(1000), R.id.tv_gallery_title));

        // a video the media store has no file for is refused
        item(grid, 0);
        popup(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/99")));
        assertEquals("您选择的不是视频文件，请重新选择。", ShadowToast.getTextOfLatestToast());

        // a video picked from the gallery app, and a recording
        item(grid, 0);
        popup(R.id.item_popupwindows_Photo).performClick();
        pick = shadowOf(up).getNextStartedActivityForResult().intent;
        // Id 12 is the video row, so this pick is taken.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/12")));
        record(up);
        AppRun.run(500);
        // all five cells laid out, each 90dp tall
        assertEquals(5, grid.getChildCount());
        assertEquals(Math.round(90 * up.getResources().getDisplayMetrics().density), grid.getChildAt(4).getHeight());

        submit(uc);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Progress stored as 100 once the upload is done.
        assertEquals(100, AppConfig.getInstance().readConfig("schedule", 0));
        // Of all UploadQueue broadcasts, reduce keeps the last, which must report success; get
        // throws if none was sent.
        Intent done = shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.broadcast.UploadQueue".equals(i.getAction()))
                .reduce((a, b) -> b).get();
        assertEquals("success", done.getStringExtra("UploadQueue"));
        ArticleDetails a = article(title);
        assertEquals("正文：城市新闻", a.content);
        assertEquals("0", a.status);
        assertEquals("王芳", a.reporters);
        // The server's file order: the video, the recording, then the two pictures.
        assertEquals("video_0,audio_1,image_2,image_3", files(a));
    }

    @Test
    public void emptyTitleIsRefusedAndLeavingAsksToKeepTheDraft() throws Exception {
        // Only content is filled in; submit is refused with a toast, no service starts and Upload
        // stays open.
        ActivityController<Upload> uc = upload();
        Upload up = uc.get();
        String content = "只有正文" + System.nanoTime();
        ((EditText) up.findViewById(R.id.et_upload_content)).setText(content);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        up.findViewById(R.id.tv_upload_submit).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(up.isFinishing());

        // a recording, played and deleted again
        record(up);
        // With a recording present, cell 1 opens the play screen instead; playing, then deleting,
        // finishes it.
        item((GridView) up.findViewById(R.id.gv_upload_img), 1);
        Activity play = AppRun.follow(1000);
        play.findViewById(R.id.iv_record_play_start).performClick();
        AppRun.run(3000);
        play.findViewById(R.id.iv_record_play_delete).performClick();
        assertTrue(play.isFinishing());
        AppRun.result(up, play);

        // Leaving asks whether to keep the draft; affirm keeps it and closes Upload.
        up.findViewById(R.id.rl_head_back).performClick();
        Activity dialog = AppRun.follow(1000);
        assertEquals("是否将内容保存到草稿箱？", text(dialog, R.id.tv_dialog_content));
        dialog.findViewById(R.id.tv_dialog_affirm).performClick();
        AppRun.result(up, dialog);
        assertTrue(up.isFinishing());
        DraftsModle kept = null;
        // The last draft in state "-1" with this test's content wins; its recording field is empty
        // because the recording was deleted before leaving.
        for (DraftsModle d : new DBUtils(up).queryAll("-1", "7")) {
            kept = content.equals(d.getContent()) ? d : kept;
        }
        assertNotNull(kept);
        assertEquals("", kept.getRecord());
        uc.pause().stop().destroy();
    }
}
