/*
 * Covers drafts kept on the device and the upload centre that starts them again. setUp resets the
 * upload screens' static state, grants the app's permissions and logs a reporter in. mine()
 * reaches the Mine tab hosted inside Mian, and draft() looks up a kept draft in the local database
 * by state and title. One test keeps a draft on leaving Upload and reopens it from the draft list.
 * The other lets the login run out in the middle of an upload, logs in again, and restarts the
 * upload from the centre, checking the server and the database at each stage.
 */
package com.jalmezo.jianwei.upload;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.db.DBUtils;
import com.jalmezo.jianwei.modle.DraftsModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The local drafts and the upload centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class UploadCentreTest {
    /**
     * The Robolectric application, taken again in setUp for each test.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        // Clears statics that would otherwise carry over from earlier tests in the same JVM.
        UploadTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Constant.permissionManifest);
        // Both tests need a signed-in reporter; a failed login stops the test here.
        assertTrue(AppRun.login("13800000002", "123456"));
    }

    /** Mian's Mine tab, as the user taps 我的. */
    Activity mine() {
        // A new Mian on each call. Started activities are cleared after the tap, so the caller's
        // next follow finds only what the Mine screen starts.
        MianActivity mian = Robolectric.buildActivity(MianActivity.class).setup().get();
        mian.findViewById(R.id.frame_tab_mine).performClick();
        AppRun.run(500);
        shadowOf(app).clearNextStartedActivities();
        // The Mine tab is the child activity kept under id "2" in Mian's local activity manager.
        return mian.getLocalActivityManager().getActivity("2");
    }

    /**
     * Returns the first row from queryAll for this state whose title equals title, or null if none
     * matches. title.equals keeps a row with a null title from throwing.
     */
    DraftsModle draft(String state, String title) {
        for (DraftsModle d : new DBUtils(app).queryAll(state, "7")) {
            if (title.equals(d.getTitle())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aKeptDraftReopensInUpload() {
        MianActivity mian = Robolectric.buildActivity(MianActivity.class).setup().get();
        // Cleared first, so the intent read below is the one the upload tab started.
        shadowOf(app).clearNextStartedActivities();
        mian.findViewById(R.id.frame_tab_upload).performClick();
        ActivityController<Upload> uc = Robolectric.buildActivity(Upload.class, shadowOf(app).getNextStartedActivity()).setup();
        Upload up = uc.get();
        String title = "草稿" + System.nanoTime();
        ((EditText) up.findViewById(R.id.et_upload_title)).setText(title);
        ((EditText) up.findViewById(R.id.et_upload_content)).setText("还没写完");
        // Back asks whether to keep the draft; affirm keeps it, and once the dialog's result
        // reaches Upload, Upload finishes.
        up.findViewById(R.id.rl_head_back).performClick();
        Activity dialog = AppRun.follow(1000);
        dialog.findViewById(R.id.tv_dialog_affirm).performClick();
        AppRun.result(up, dialog);
        assertTrue(up.isFinishing());
        uc.pause().stop().destroy();

        mine().findViewById(R.id.rl_mine_cgx).performClick();
        Activity drafts = AppRun.follow(1000);
        ListView list = drafts.findViewById(R.id.ll_draft_content);
        // The list shows the draft's title together with the day it was kept, in yyyy-MM-dd form.
        String shown = AppRun.text(drafts.getWindow().getDecorView());
        // with the day it was kept
        assertTrue(shown, shown.contains(title) && shown.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
        // The last row whose title matches wins; for rows [a, title, b] row ends as 1.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            row = title.equals(((DraftsModle) list.getAdapter().getItem(i)).getTitle()) ? i : row;
        }
        // Tapping the row reopens Upload filled with the kept title and content.
        list.performItemClick(null, row, 0);
        Activity again = AppRun.follow(1000);
        assertEquals(title, ((EditText) again.findViewById(R.id.et_upload_title)).getText().toString());
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_upload_content)).getText().toString());
    }

    @Test
    public void aFailedUploadIsShownAsFailedAndRestartsFromTheUploadCentre() throws Exception {
        ActivityController<Upload> uc = UploadTest.upload();
        Upload up = uc.get();
        AppRun.run(500);
        String title = "失败重传" + System.nanoTime();
        ((EditText) up.findViewById(R.id.et_upload_title)).setText(title);
        ((EditText) up.findViewById(R.id.et_upload_content)).setText("正文");
        // One camera picture, so the article will have exactly one file.
        UploadTest.camera(up);
        // Cleared so that AppRun.service finds the service started by submit.
        shadowOf(app).clearStartedServices();
        // The server holds back its answer to the upload report, so the test can end the login
        // before that answer arrives.
        StandInServer.holdReports(true);
        up.findViewById(R.id.tv_upload_submit).performClick();
        uc.pause().stop().destroy();
        AppRun.service();
        // the article is created and its file uploaded; then the login runs out before the upload is reported
        for (long end = System.currentTimeMillis() + 10000; !StandInServer.reportHeld() && System.currentTimeMillis() < end; ) {
            AppRun.run(50);
        }
        assertTrue(StandInServer.reportHeld());
        // Logs the reporter out on the server, which is expected to answer "0"; the held report
        // then meets a login that has run out.
        assertEquals("0", WebServices.ExitLogin(app));
        StandInServer.holdReports(false);
        // The upload must not report success, and the draft is still kept in state "0".
        AppRun.run(5000);
        assertNotEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(draft("0", title));

        // 登录已失效: the user logs in again
        Activity dialog = AppRun.follow(1000);
        assertEquals("登录已失效，请重新登录", UploadTest.text(dialog, R.id.tv_dialog_content));
        dialog.findViewById(R.id.tv_dialog_affirm).performClick();
        Activity login = AppRun.follow(1000);
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_login).performClick();
        // Waits up to five seconds for the login screen to finish.
        for (int t = 0; t < 5000 && !login.isFinishing(); t += 100) {
            AppRun.run(100);
        }
        // The article exists but lists no files, because the failed upload was never reported.
        assertEquals("", UploadTest.files(UploadTest.article(title)));

        // the upload centre shows the draft and starts it again
        mine().findViewById(R.id.rl_mine_cgx).performClick();
        // The queue icon in the draft list opens the upload centre.
        AppRun.follow(1000).findViewById(R.id.iv_draft_queue).performClick();
        // targetSdk 34: the centre registers its receiver with an export flag, as Robolectric's check (and the system) demands
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        Activity centre;
        try {
            centre = AppRun.follow(1000);
        } finally {
            // Cleared in finally, so the check does not apply to later tests.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        GridView grid = centre.findViewById(R.id.mgv_uploadqueue_GV);
        System.out.println("CENTRE " + AppRun.text(centre.getWindow().getDecorView()));
        shadowOf(app).clearStartedServices();
        // The first cell's state button restarts the upload through a new service run. It then
        // succeeds, the draft leaves the database, and the article lists one image with sort 2.
        grid.getChildAt(0).findViewById(R.id.rl_grid_uploadqueue_state).performClick();
        assertNotNull(AppRun.service());
        AppRun.run(5000);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertNull(draft("0", title));
        assertEquals("image_2", UploadTest.files(UploadTest.article(title)));
    }
}
