package com.jalmezo.jianwei.article;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.modle.ArticleDetails;
import com.jalmezo.jianwei.modle.ArticleModle;
import com.jalmezo.jianwei.upload.UploadTest;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J23: my manuscripts by state and their review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ArticleTest {
    static final String REPORTER = "13800000002", REVIEWER = "13800000003";
    Application app;
    ActivityController<MianActivity> mian;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Constant.permissionManifest);
        assertTrue(AppRun.login(REPORTER, "123456"));
    }

    /** The reporter writes and uploads an article with one picture. */
    static String publish(String title) throws Exception {
        ActivityController<Upload> uc = UploadTest.upload();
        AppRun.run(500);
        ((EditText) uc.get().findViewById(R.id.et_upload_title)).setText(title);
        ((EditText) uc.get().findViewById(R.id.et_upload_content)).setText("正文");
        UploadTest.camera(uc.get());
        UploadTest.submit(uc);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        return title;
    }

    /** Mian with its Mine tab shown; Mine reads the login on its first resume, the badges on later ones. */
    Activity mine() {
        mian = Robolectric.buildActivity(MianActivity.class).setup();
        mian.get().findViewById(R.id.frame_tab_mine).performClick();
        mian.pause().resume();
        AppRun.run(1000);
        shadowOf(app).clearNextStartedActivities();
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
        AppRun.run(1500);
        ListView lv = ((PullToRefreshListView) myDraft.findViewById(R.id.lv_mydraft_content)).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof ArticleModle && title.equals(((ArticleModle) o).title)) {
                lv.performItemClick(null, i, 0);
                Activity article = AppRun.follow(1000);
                AppRun.run(1000);
                return article;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void aReturnedArticleIsResubmitted() throws Exception {
        String title = publish("审稿" + System.nanoTime());

        // the reporter sees it waiting, with its picture
        mine().findViewById(R.id.ll_mine_dsh).performClick();
        Activity article = open(AppRun.follow(1000), title);
        assertEquals("待审核", text(article, R.id.tv_article_state));
        assertEquals("修改,撤销,删除", text(article, R.id.tv_article_1) + "," + text(article, R.id.tv_article_2) + "," + text(article, R.id.tv_article_3));
        ((ViewGroup) article.findViewById(R.id.ll_article_img)).getChildAt(0).performClick();
        Activity show = AppRun.follow(1000);
        assertEquals("img", show.getIntent().getStringExtra("tag"));

        // the reviewer opens it (审核中) and returns it with a reason
        assertTrue(AppRun.login(REVIEWER, "123456"));
        mine().findViewById(R.id.rl_mine_qb).performClick();
        article = open(AppRun.follow(1000), title);
        assertEquals("审核中", text(article, R.id.tv_article_state));
        article.findViewById(R.id.rl_article_3).performClick();
        Activity reasons = AppRun.follow(2000);
        ((EditText) reasons.findViewById(R.id.et_rejection_content)).setText("图片不清楚");
        reasons.findViewById(R.id.tv_rejection_submit).performClick();
        AppRun.run(1000);
        assertEquals("退稿成功", ShadowToast.getTextOfLatestToast());
        AppRun.result(article, reasons);
        assertTrue(article.isFinishing());

        // the reporter finds it returned, with the reason, and submits it again
        assertTrue(AppRun.login(REPORTER, "123456"));
        Activity mine = mine();
        assertTrue(shown(mine, R.id.Rl_mine_notice4));
        mine.findViewById(R.id.ll_mine_ytg).performClick();
        article = open(AppRun.follow(1000), title);
        assertEquals("已退稿", text(article, R.id.tv_article_state));
        assertEquals("审核人：王芳", text(article, R.id.tv_article_approver));
        assertEquals("图片不清楚", text(article, R.id.tv_article_reasons));
        assertEquals("提交", text(article, R.id.tv_article_3));
        article.findViewById(R.id.rl_article_3).performClick();
        AppRun.run(2000);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", UploadTest.article(title).status);
    }
}
