/*
 * Drives the live application flow through the app's screens, with two accounts taking turns on
 * one device through LiveSteps. A reporter fills the form through its pickers, and a reviewer
 * passes it or returns it with a reason. The reporter can then edit and resubmit an application,
 * or delete it. Other tests cover empty fields and a state change made elsewhere. Each step clicks
 * a view, waits for the next screen with open(), and hands results back with result(). When a
 * screen on top has finished, back() resumes the list below so it reloads.
 */
package com.jalmezo.jianwei.live;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.live.ApplyLiveActivity;
import com.jalmezo.jianwei.activity.live.LiveApplyActivity;
import com.jalmezo.jianwei.activity.live.LiveContentActivity;
import com.jalmezo.jianwei.activity.live.LiveReasonsActivity;
import com.jalmezo.jianwei.activity.live.LiveReporterNameActivity;
import com.jalmezo.jianwei.activity.live.LiveSetActivity;
import com.jalmezo.jianwei.net.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static com.jalmezo.jianwei.live.LiveSteps.*;
import static org.junit.Assert.*;

/** Apply for a live, and review the application. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LiveApplyTest {

    /** The reporter's form, filled through its own pickers; returns the list it was opened from. */
    static LiveApplyActivity apply(String title) {
        // Logs the reporter in and returns the Mine tab.
        Activity mine = mine(REPORTER);
        click(mine, R.id.rl_mine_zbsq, 0);
        // Waits for the application list screen that the click started, and starts it.
        LiveApplyActivity list = open(LiveApplyActivity.class);
        click(list, R.id.rl_mylivelist_add, 0);
        ApplyLiveActivity form = open(ApplyLiveActivity.class);
        ((EditText) form.findViewById(R.id.et_applylive_title)).setText(title);

        click(form, R.id.rl_live_user, 0);
        LiveReporterNameActivity names = open(LiveReporterNameActivity.class);
        ((EditText) names.findViewById(R.id.et_reporter_name)).setText("王芳");
        // The time lets the name search started by the text answer before the row is tapped.
        AppRun.run(1500);
        tapRow((ListView) names.findViewById(R.id.lv_reportern_content), "王芳");
        click(names, R.id.tv_reporter_OK, 0);
        // The picked names reach the form only when the finished name screen's result is handed
        // back.
        result(form, names);

        click(form, R.id.rl_live_start_time, 300);
        // The date dialog's content holds a layout; its child 0 is the DatePicker and child 2 is
        // the confirm button.
        ViewGroup picker = (ViewGroup) AppRun.dialog().findViewById(android.R.id.content);
        picker = (ViewGroup) picker.getChildAt(0);
        Calendar c = Calendar.getInstance();
        // Two days ahead keeps the date past the form's not-before-now check, which the current
        // minute fails in emptyFieldsRefused.
        c.add(Calendar.DAY_OF_MONTH, 2);
        ((DatePicker) picker.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getChildAt(2).performClick();
        AppRun.run(300);

        click(form, R.id.rl_live_address, 0);
        LiveSetActivity place = open(LiveSetActivity.class);
        ((EditText) place.findViewById(R.id.et_liveset_content)).setText("市民中心广场");
        click(place, R.id.btn_liveset_OK, 0);
        result(form, place);
        ((EditText) form.findViewById(R.id.et_live_intro)).setText("广场开放日现场直播");

        // 2000 ms gives the submit call time to answer before the toast is read.
        click(form, R.id.btn_live_OK, 2000);
        assertEquals("申请成功，请等待回复", toast());
        assertTrue(form.isFinishing());
        back(list);
        return list;
    }

    @Test
    public void applyAndPass() {
        String title = "开放日" + System.currentTimeMillis();
        LiveApplyActivity list = apply(title);
        // A row shows the title, then a line break, then its status.
        assertTrue(rowText(list, title).contains(title + "\n待审核"));

        Activity mine = mine(REVIEWER);
        click(mine, R.id.rl_mine_zbsq, 0);
        list = open(LiveApplyActivity.class);
        tapRow(rows(list), title);
        LiveContentActivity content = open(LiveContentActivity.class);
        // The detail screen lists both reporter names, the chosen one last.
        assertTrue(screen(content).contains("张华,王芳"));
        // On the reviewer's screen, operate1 passes the application.
        click(content, R.id.ll_livecon_operate1, 2000);
        assertEquals("操作成功", toast());
        assertTrue(content.isFinishing());
        back(list);
        // A passed application drops out of the list, so rowText finds no row and returns "".
        assertEquals("", rowText(list, title));
    }

    @Test
    public void emptyFieldsRefused() {
        Activity mine = mine(REPORTER);
        click(mine, R.id.rl_mine_zbsq, 0);
        LiveApplyActivity list = open(LiveApplyActivity.class);
        click(list, R.id.rl_mylivelist_add, 0);
        ApplyLiveActivity form = open(ApplyLiveActivity.class);
        // With nothing filled in, the title is the first field checked.
        click(form, R.id.btn_live_OK, 300);
        assertEquals("直播标题不能为空", toast());
        ((EditText) form.findViewById(R.id.et_applylive_title)).setText("无时间的直播");
        click(form, R.id.btn_live_OK, 300);
        assertEquals("直播时间不能为空", toast());
        // the picker opens at this minute, which has begun before the form was opened
        click(form, R.id.rl_live_start_time, 300);
        ((ViewGroup) ((ViewGroup) AppRun.dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        AppRun.run(300);
        // The refused time leaves the time field empty.
        assertEquals("申请日期不能小于当前日期", toast());
        assertEquals("", ((TextView) form.findViewById(R.id.tv_live_start_time)).getText().toString());
        click(form, R.id.rl_live_address, 0);
        LiveSetActivity place = open(LiveSetActivity.class);
        click(place, R.id.btn_liveset_OK, 300);
        assertEquals("填写内容不能为空", toast());
        // An empty address is refused, and neither screen finishes.
        assertFalse(place.isFinishing());
        assertFalse(form.isFinishing());
    }

    @Test
    public void returnWithReasonEditAndDelete() throws Exception {
        String title = "退回" + System.currentTimeMillis();
        login(REPORTER);
        // Setup goes through the web call with a start 3000 minutes ahead, and it skips the form.
        addLive(title, at(3000), "7");

        Activity mine = mine(REVIEWER);
        click(mine, R.id.rl_mine_zbsq, 0);
        LiveApplyActivity list = open(LiveApplyActivity.class);
        tapRow(rows(list), title);
        LiveContentActivity content = open(LiveContentActivity.class);
        // On the reviewer's screen, operate2 returns the application and opens the reason screen.
        click(content, R.id.ll_livecon_operate2, 1000);
        LiveReasonsActivity reasons = open(LiveReasonsActivity.class);
        EditText reason = reasons.findViewById(R.id.et_liverejection_content);
        reason.setText("x");
        // Typing and then clearing leaves the field empty, so the first submit is refused.
        reason.setText("");
        click(reasons, R.id.tv_liverejection_submit, 300);
        assertEquals("请填写退稿原因（50字符内）", toast());
        reason.setText("地点写得不清楚");
        Thread.sleep(1000);
        click(reasons, R.id.tv_liverejection_submit, 1000);
        assertEquals("打回成功", toast());
        // The reasons screen's result makes the detail screen finish.
        result(content, reasons);
        assertTrue(content.isFinishing());

        mine = mine(REPORTER);
        click(mine, R.id.rl_mine_zbsq, 0);
        list = open(LiveApplyActivity.class);
        // The returned application now shows status 已退稿.
        assertTrue(rowText(list, title).contains(title + "\n已退稿"));
        tapRow(rows(list), title);
        content = open(LiveContentActivity.class);
        assertTrue(screen(content).contains("抱歉!您的直播审核未通过！"));
        assertTrue(screen(content).contains("地点写得不清楚"));
        // 修改 opens the form; leaving it unchanged puts the application back to waiting
        click(content, R.id.ll_livecon_operate1, 1000);
        ApplyLiveActivity form = open(ApplyLiveActivity.class);
        // Leaving through the header back button sends the form unchanged.
        click(form, R.id.rl_head_back, 1000);
        assertTrue(form.isFinishing());
        // The detail screen is finished by hand before the list resumes.
        content.finish();
        back(list);
        assertTrue(rowText(list, title).contains(title + "\n待审核"));

        tapRow(rows(list), title);
        content = open(LiveContentActivity.class);
        click(content, R.id.ll_livecon_operate1, 1000);
        form = open(ApplyLiveActivity.class);
        EditText et = form.findViewById(R.id.et_applylive_title);
        assertEquals(title, et.getText().toString());
        et.setText(title + "改");
        click(form, R.id.btn_live_OK, 1500);
        assertEquals("申请成功，请等待回复", toast());
        // A resubmitted form also finishes the detail screen under it.
        assertTrue(content.isFinishing());
        back(list);
        assertTrue(rowText(list, title).contains(title + "改\n待审核"));

        tapRow(rows(list), title + "改");
        content = open(LiveContentActivity.class);
        // On the reporter's screen, operate2 deletes the application. Because the old title is a
        // prefix of the new one, "" below shows that neither row remains.
        click(content, R.id.ll_livecon_operate2, 1500);
        assertEquals("操作成功", toast());
        back(list);
        assertEquals("", rowText(list, title));
    }

    @Test
    public void changedStateRefused() {
        String title = "审核中" + System.currentTimeMillis();
        login(REPORTER);
        addLive(title, at(3000), "7");
        Activity mine = mine(REPORTER);
        click(mine, R.id.rl_mine_zbsq, 0);
        LiveApplyActivity list = open(LiveApplyActivity.class);
        tapRow(rows(list), title);
        LiveContentActivity content = open(LiveContentActivity.class);
        // A waiting application offers the reporter a delete button.
        assertTrue(screen(content).contains("删除"));

        // meanwhile the reviewer takes it under review on another phone
        login(REVIEWER);
        WebServices.liveInfo(content, content.getIntent().getStringExtra("liveID"));
        // The open detail screen acts as the reporter again, so its delete meets the changed
        // state.
        login(REPORTER);
        click(content, R.id.ll_livecon_operate2, 1500);
        assertEquals("文稿状态已改变，操作失败", toast());
        // The refused delete keeps the detail screen open.
        assertFalse(content.isFinishing());

        // opened again it is under review, with the contact phone the server gives
        content.finish();
        back(list);
        assertTrue(rowText(list, title).contains(title + "\n审核中"));
        tapRow(rows(list), title);
        content = open(LiveContentActivity.class);
        String shown = screen(content);
        // An application under review no longer shows a delete button.
        assertFalse(shown.contains("删除"));
        assertTrue(shown, shown.contains("联系电话：010-12345678"));
    }
}

