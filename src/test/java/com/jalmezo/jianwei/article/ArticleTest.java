/*
 * Drives the manuscript screens end to end, switching between a reporter and a reviewer account
 * with AppRun.login. Tests publish articles through UploadTest under titles made unique with
 * System.nanoTime. They reach lists from the Mine tab of a freshly built MianActivity and open an
 * article by its title. They then tap its action rows and check toasts, labels and the server's
 * stored record. A login resets the app's config, so after each switch mine() builds MianActivity
 * again for the new account. Activities opened earlier stay alive and can still be tapped.
 */
package com.jalmezo.jianwei.article;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.upload.UploadTest;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Constant;
import com.jalmezo.jianwei.view.ActivityUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My manuscripts by state and their review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ArticleTest {
    /**
     * The two accounts the tests log in with: the reporter writes articles and the reviewer checks
     * them.
     */
    static final String REPORTER = "13800000002", REVIEWER = "13800000003";
    Application app;
    /**
     * Kept so tests can pause and resume it, which makes the Mine tab read its badges again.
     */
    ActivityController<MianActivity> mian;

    @Before
    public void setUp() throws Exception {
        UploadTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Constant.permissionManifest);
        // Every test starts logged in as the reporter; a refused login fails here.
        assertTrue(AppRun.login(REPORTER, "123456"));
    }

    /** The reporter writes and uploads an article with one picture. */
    static String publish(String title) throws Exception {
        ActivityController<Upload> uc = UploadTest.upload();
        // Gives the Upload screen time to finish starting before its fields are filled.
        AppRun.run(500);
        ((EditText) uc.get().findViewById(R.id.et_upload_title)).setText(title);
        ((EditText) uc.get().findViewById(R.id.et_upload_content)).setText("正文");
        UploadTest.camera(uc.get());
        UploadTest.submit(uc);
        // The title is returned only if the last toast reports success; otherwise the test fails
        // here.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        return title;
    }

    /** Mian with its Mine tab shown; Mine reads the login on its first resume, the badges on later ones. */
    Activity mine() {
        mian = Robolectric.buildActivity(MianActivity.class).setup();
        mian.get().findViewById(R.id.frame_tab_mine).performClick();
        mian.pause().resume();
        AppRun.run(1000);
        // Drops the activities started so far, so the next AppRun.follow picks up the one a later
        // tap starts rather than one from start-up.
        shadowOf(app).clearNextStartedActivities();
        // The Mine tab's activity is registered with the local activity manager under id "2".
        return mian.get().getLocalActivityManager().getActivity("2");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the article with this title from MyDraft's list. */
    static Activity open(Activity myDraft, String title) {
        // Waits for the list to load before searching it.
        AppRun.run(1500);
        ListView lv = ((PullToRefreshListView) myDraft.findViewById(R.id.lv_mydraft_content)).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // The adapter index found here is the position passed to performItemClick, and items
            // that aren't ArticleModle are skipped.
            if (o instanceof ArticleModle && title.equals(((ArticleModle) o).title)) {
                lv.performItemClick(null, i, 0);
                Activity article = AppRun.follow(1000);
                AppRun.run(1000);
                return article;
            }
        }
        // Fails the test if no loaded item has exactly this title.
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void aReturnedArticleIsResubmitted() throws Exception {
        // A title unique to this run, so articles left on the server by earlier runs never match.
        String title = publish("审稿" + System.nanoTime());

        // the reporter sees it waiting, with its picture
        mine().findViewById(R.id.ll_mine_dsh).performClick();
        Activity article = open(AppRun.follow(1000), title);
        assertEquals("待审核", text(article, R.id.tv_article_state));
        assertEquals("修改,撤销,删除", text(article, R.id.tv_article_1) + "," + text(article, R.id.tv_article_2) + "," + text(article, R.id.tv_article_3));
        ((ViewGroup) article.findViewById(R.id.ll_article_img)).getChildAt(0).performClick();
        Activity show = AppRun.follow(1000);
        // Tapping the first picture opens a viewer started with tag "img".
        assertEquals("img", show.getIntent().getStringExtra("tag"));

        // the reviewer opens it (审核中) and returns it with a reason
        assertTrue(AppRun.login(REVIEWER, "123456"));
        // After the reviewer's login, Mine is rebuilt so it reflects the new account.
        mine().findViewById(R.id.rl_mine_qb).performClick();
        article = open(AppRun.follow(1000), title);
        assertEquals("审核中", text(article, R.id.tv_article_state));
        article.findViewById(R.id.rl_article_3).performClick();
        // The return action opens a screen for the reason. AppRun.result hands its result back to
        // the article screen, which then finishes.
        Activity reasons = AppRun.follow(2000);
        ((EditText) reasons.findViewById(R.id.et_rejection_content)).setText("图片不清楚");
        reasons.findViewById(R.id.tv_rejection_submit).performClick();
        AppRun.run(1000);
        assertEquals("退稿成功", ShadowToast.getTextOfLatestToast());
        AppRun.result(article, reasons);
        assertTrue(article.isFinishing());

        // the reporter finds it returned, with the reason, and submits it again
        assertTrue(AppRun.login(REPORTER, "123456"));
        mine().findViewById(R.id.ll_mine_ytg).performClick();
        article = open(AppRun.follow(1000), title);
        assertEquals("已退稿", text(article, R.id.tv_article_state));
        assertEquals("审核人：王芳", text(article, R.id.tv_article_approver));
        assertEquals("图片不清楚", text(article, R.id.tv_article_reasons));
        assertEquals("提交", text(article, R.id.tv_article_3));
        // For a returned article the third action is 提交; tapping it leaves the server's record
        // with status "0".
        article.findViewById(R.id.rl_article_3).performClick();
        AppRun.run(2000);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", UploadTest.article(title).status);
    }

    @Test
    public void theBadgesCountWhatCameSinceTheTabWasOpened() throws Exception {
        Activity mine = mine();
        Thread.sleep(1100); // the badges count by the second from the login
        publish("角标一" + System.nanoTime());
        mian.pause().resume();
        AppRun.run(1000);
        // One article published after the tab was opened gives a badge of 1.
        assertEquals("1", text(mine, R.id.tv_mine_notice1));
        assertTrue(shown(mine, R.id.Rl_mine_notice1));

        mine.findViewById(R.id.ll_mine_dsh).performClick();
        AppRun.follow(1000);
        AppRun.run(1000);
        Thread.sleep(1100);
        publish("角标二" + System.nanoTime());
        mian.pause().resume();
        AppRun.run(1000);
        // Opening the waiting list restarts the count, so the second article gives 1 again, not 2.
        assertTrue(shown(mine, R.id.Rl_mine_notice1));
        assertEquals("1", text(mine, R.id.tv_mine_notice1));
    }

    @Test
    public void anActionIsRefusedWhenTheStateChangedMeanwhile() throws Exception {
        String title = publish("撤销" + System.nanoTime());
        mine().findViewById(R.id.ll_mine_dsh).performClick();
        Activity mine = open(AppRun.follow(1000), title);
        // This screen stays open through the logins below and keeps showing the state it loaded.
        assertEquals("撤销", text(mine, R.id.tv_article_2));

        // meanwhile the reviewer passes it
        assertTrue(AppRun.login(REVIEWER, "123456"));
        mine().findViewById(R.id.rl_mine_qb).performClick();
        Activity review = open(AppRun.follow(1000), title);
        assertEquals("通过", text(review, R.id.tv_article_2));
        review.findViewById(R.id.rl_article_2).performClick();
        AppRun.run(2000);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // the reporter's screen still offers 撤销
        assertTrue(AppRun.login(REPORTER, "123456"));
        mine.findViewById(R.id.rl_article_2).performClick();
        AppRun.run(2000);
        // The stale 撤销 is refused with this toast. The screen stays open, and the server keeps the
        // status "1" left by the reviewer's pass.
        assertEquals("稿件状态发生改变，请退出该文稿", ShadowToast.getTextOfLatestToast());
        assertFalse(mine.isFinishing());
        assertEquals("1", UploadTest.article(title).status);
    }

    @Test
    public void anEditReopensInUploadAndTheUploadCentreShowsEachFile() throws Exception {
        String title = publish("修改" + System.nanoTime());
        Activity mine = mine();
        mine.findViewById(R.id.ll_mine_dsh).performClick();
        Activity article = open(AppRun.follow(1000), title);
        assertEquals("修改", text(article, R.id.tv_article_1));
        article.findViewById(R.id.rl_article_1).performClick();
        AppRun.run(1500);
        // 修改 closes the article screen and starts Upload. That intent is taken from the
        // started-activity list and built here.
        assertTrue(article.isFinishing());
        ActivityController<Upload> uc = Robolectric.buildActivity(Upload.class, shadowOf(app).getNextStartedActivity()).setup();
        Upload up = uc.get();
        AppRun.run(500);
        assertEquals(title, ((EditText) up.findViewById(R.id.et_upload_title)).getText().toString());

        // a recording and two more pictures; the second picture is gone before it is sent
        UploadTest.record(up);
        UploadTest.camera(up);
        String lost = UploadTest.camera(up);
        // Deleting the file after it was attached makes its upload fail while the others still go
        // through.
        assertTrue(new File(lost).delete());
        UploadTest.submit(uc);
        assertEquals("上传失败，请点击大厅右上角上传队列重新上传", ShadowToast.getTextOfLatestToast());

        mine.findViewById(R.id.rl_mine_cgx).performClick();
        AppRun.follow(1000).findViewById(R.id.iv_draft_queue).performClick();
        // The queue screen opens from the drafts screen. After a short run, the grid's laid-out
        // rows are read in order.
        GridView grid = AppRun.follow(1000).findViewById(R.id.mgv_uploadqueue_GV);
        AppRun.run(300);
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            states.append(i == 0 ? "" : ",").append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_grid_uploadqueue_state)).getText());
        }
        // the recording, the picture already on the server, the new picture sent, the lost one
        assertEquals("上传成功,上传成功,上传成功,上传失败", states.toString());
    }

    @Test
    public void myDraftsUploadButtonAsksForANewerAppWhenTheServerNeedsOne() throws Exception {
        Activity mine = mine();
        mine.findViewById(R.id.rl_mine_qb).performClick();
        Activity myDraft = AppRun.follow(1000);
        AppRun.run(1000);
        // what Splash saved from the server's module config
        AppConfig.getInstance().saveConfig("articleAdd", "4.5.1,发稿,请升级到最新版本后发稿");
        myDraft.findViewById(R.id.rl_mydraft_queue).performClick();
        assertEquals(Upload.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The first comma field of this value is a version and the third is the message. With the
        // lower version the tap opens Upload; with the higher one it opens ActivityUpdateDialog
        // showing that message.
        AppConfig.getInstance().saveConfig("articleAdd", "9.9.9,发稿,请升级到最新版本后发稿");
        Thread.sleep(1100); // a second tap within a second is taken as a double tap
        myDraft.findViewById(R.id.rl_mydraft_queue).performClick();
        Activity update = AppRun.follow(1000);
        assertEquals(ActivityUpdateDialog.class, update.getClass());
        assertEquals("请升级到最新版本后发稿", text(update, R.id.tv_dialog_contents));
    }

    @Test
    public void aRepealedArticleIsKeptAsADraftAndADeletedOneIsGone() throws Exception {
        // Both are published before Mine is built, so both appear in its waiting list.
        String repealed = publish("撤回" + System.nanoTime()), deleted = publish("删除" + System.nanoTime());
        Activity mine = mine();
        mine.findViewById(R.id.ll_mine_dsh).performClick();
        Activity myDraft = AppRun.follow(1000);
        open(myDraft, repealed).findViewById(R.id.rl_article_2).performClick();
        AppRun.run(2000);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Activity article = open(myDraft, deleted);
        assertEquals("删除", text(article, R.id.tv_article_3));
        article.findViewById(R.id.rl_article_3).performClick();
        AppRun.run(2000);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Repealing and deleting both remove the article from the server's records; the drafts
        // list below tells them apart.
        assertNull(UploadTest.article(repealed));
        assertNull(UploadTest.article(deleted));
        // the deleted article opened again, from a list read before: its details fail, back still closes it
        Activity gone = Robolectric.buildActivity(article.getClass(), article.getIntent()).setup().get();
        AppRun.run(1000);
        gone.findViewById(R.id.rl_head_back).performClick();
        assertTrue(gone.isFinishing());

        mine.findViewById(R.id.rl_mine_cgx).performClick();
        // The drafts screen's shown text is searched for both titles.
        String drafts = AppRun.text(AppRun.follow(1000).getWindow().getDecorView());
        assertTrue(drafts.contains(repealed));
        assertFalse(drafts.contains(deleted));
    }
}
