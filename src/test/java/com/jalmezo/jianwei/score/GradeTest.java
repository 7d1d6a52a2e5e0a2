/*
 * Grades a live and an article as a reviewer. The reporter's live is found in Mine's live grading
 * list after choosing a date range in a side drawer, then scored from its content screen. The
 * article is drafted, submitted and approved through WebServices first. GradeActivity refuses an
 * empty score or one above the cap, 50 for a live and 10 for an article. A valid score finishes
 * it, and its result updates the score shown by the screen that opened it.
 */
package com.jalmezo.jianwei.score;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.live.LiveContentActivity;
import com.jalmezo.jianwei.activity.newsstate.ArticleActivity;
import com.jalmezo.jianwei.activity.score.GradeActivity;
import com.jalmezo.jianwei.activity.score.GradeArticleActivity;
import com.jalmezo.jianwei.activity.score.GradeLiveListActivity;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.jalmezo.jianwei.live.LiveSteps.*;
import static org.junit.Assert.*;

/** Grade lives and articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class GradeTest {

    /** The screen draws its frames for a while (the drawer slides as frames are drawn). */
    static void frames(Activity a) {
        // 720x1440 pixels is the w360dp-h720dp window at xhdpi's 2x, so the whole window is drawn.
        // Forty frames 20 ms apart let the drawer animation run about 800 ms.
        Canvas c = new Canvas(Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            a.getWindow().getDecorView().draw(c);
            AppRun.run(20);
        }
    }

    static void score(GradeActivity grade, String s) {
        ((EditText) grade.findViewById(R.id.et_score)).setText(s);
        // Each score goes through the commit button, so the checks after it see the toast or the
        // finish it causes.
        click(grade, R.id.tv_commit, 1500);
    }

    @Test
    public void gradeLive() {
        String title = "评分直播" + System.currentTimeMillis();
        login(REPORTER);
        // The reporter's live must be passed before it can appear in the reviewer's list.
        pass(addLive(title, at(-1), "7"));

        Activity mine = mine(REVIEWER);
        click(mine, R.id.rl_zbpf, 0);
        GradeLiveListActivity list = open(GradeLiveListActivity.class);
        DrawerLayout drawer = list.findViewById(R.id.main_drawer_layout);
        click(list, R.id.rl_select_date, 0);
        frames(list);
        assertTrue(drawer.isDrawerVisible(list.findViewById(R.id.main_right_drawer_layout)));
        // Picking tv_time0 and confirming gives the range today~today, as the label check below
        // expects.
        click(list, R.id.tv_time0, 0);
        click(list, R.id.tv_time_comfire, 1500);
        frames(list);
        assertFalse(drawer.isDrawerVisible(list.findViewById(R.id.main_right_drawer_layout)));
        String today = DateUtil.getToday();
        assertEquals(today + "~" + today, ((TextView) list.findViewById(R.id.tv_date)).getText().toString());
        // A live without a score shows 未打分 on the line below its title.
        assertTrue(rowText(list, title).contains(title + "\n未打分"));
        // the range label opens the drawer again, to change the range
        click(list, R.id.tv_date, 0);
        frames(list);
        assertTrue(drawer.isDrawerVisible(list.findViewById(R.id.main_right_drawer_layout)));
        click(list, R.id.tv_cancle, 500);

        tapRow(rows(list), title);
        LiveContentActivity content = open(LiveContentActivity.class);
        assertTrue(screen(content).contains("未打分"));
        click(content, R.id.ll_score, 0);
        GradeActivity grade = open(GradeActivity.class);
        assertTrue(screen(grade).contains(title));
        // 51 is over the live cap of 50 and brings a toast; 45 is accepted and closes the grade
        // screen.
        score(grade, "51");
        assertEquals("直播分数不能大于50分", toast());
        score(grade, "45");
        assertTrue(grade.isFinishing());
        // The grade screen's result is handed to the content screen, which then shows 当前分数：45.
        result(content, grade);
        AppRun.run(1000);
        assertTrue(screen(content).contains("当前分数：45"));
        content.finish();
        back(list);
        // Back on the list, the row shows 45 in place of 未打分.
        assertTrue(rowText(list, title).contains(title + "\n45"));
    }

    @Test
    public void gradeOutOfRange() throws Exception {
        String title = "评分文稿" + System.currentTimeMillis();
        Application app = RuntimeEnvironment.getApplication();
        login(REPORTER);
        String id = WebServices.SetDraft(app, title, "稿件正文", "7", AppConfig.getInstance().readConfig("userToken", ""), "0");
        // The reporter submits the draft and the reviewer approves it, which puts it in the
        // article grading list.
        assertEquals("0", WebServices.SetDraftSUCCESS(app, "", id, 1));
        login(REVIEWER);
        assertEquals("0", WebServices.setApprove(app, AppConfig.getInstance().readConfig("userToken", ""), id, "1"));

        Activity mine = mine(REVIEWER);
        click(mine, R.id.rl_wgpf, 0);
        GradeArticleActivity list = open(GradeArticleActivity.class);
        tapRow(rows(list), title);
        ArticleActivity article = open(ArticleActivity.class);
        // rl_article_0 is the article screen's way into grading.
        click(article, R.id.rl_article_0, 0);
        GradeActivity grade = open(GradeActivity.class);
        score(grade, "");
        assertEquals("请先输入分数", toast());
        score(grade, "11");
        assertEquals("文章分数不能大于10分", toast());
        // Refused scores leave the grade screen open for another try.
        assertFalse(grade.isFinishing());
        // leading zeros are dropped from the score
        EditText score = grade.findViewById(R.id.et_score);
        // Setting 007 is already rewritten to 7 by the field, before any commit.
        score.setText("007");
        assertEquals("7", score.getText().toString());
        score(grade, "8");
        assertTrue(grade.isFinishing());
        result(article, grade);
        AppRun.run(1000);
        assertTrue(screen(article).contains("当前分数：8"));

    }
}
