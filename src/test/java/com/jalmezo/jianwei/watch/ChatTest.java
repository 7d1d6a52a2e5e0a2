/*
 * Robolectric tests drive a LiveRoom through its chat, like and login-gated buttons, and check
 * what reaches the group's socket peers and what the room's lists show. Each test logs in (or
 * registers a new number), opens room "1" of group "g1" through Watch.room, acts with
 * performClick, and waits for asynchronous results with Watch.until or AppRun.run. A Watch.Peer
 * joins the group as a viewer ("isAppBind") or a host ("isMobileBind") and records every message
 * it sees. Sent lines end in System.nanoTime(), so a line left in the room's history by an earlier
 * run cannot satisfy a check.
 */
package com.jalmezo.jianwei.watch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.login.LoginActivity;
import com.jalmezo.jianwei.activity.watch.ChatDialog;
import com.jalmezo.jianwei.activity.watch.ChatHorizontalDialog;
import com.jalmezo.jianwei.activity.watch.LiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat and like in a live room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = Watch.BoundServices.class)
public class ChatTest {

    /**
     * Counts occurrences of part in text: the limit -1 keeps trailing empty pieces, so "ab ab"
     * split on "ab" gives "", " ", "" and the count is 3 - 1 = 2, where the default limit would
     * drop the last piece and return 1. part is read as a regex.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /**
     * Taps opener in the room, takes the activity it starts with AppRun.follow(1000), types line
     * into field and taps send. The chat activity is returned so callers can check whether sending
     * closed it.
     */
    private static Activity say(LiveRoom room, int opener, int field, int send, String line) {
        room.findViewById(opener).performClick();
        Activity chat = AppRun.follow(1000);
        ((EditText) chat.findViewById(field)).setText(line);
        chat.findViewById(send).performClick();
        return chat;
    }

    @Test
    public void chatAndLike() {
        assertTrue(AppRun.login("13800000001", "123456"));
        // The viewer and the host listen on different group names, and the checks below show that
        // each side gets its own kind of message for the same line.
        Watch.Peer viewer = new Watch.Peer("isAppBind", "g1"), host = new Watch.Peer("isMobileBind", "g1_7");
        ActivityController<LiveRoom> c = Watch.room("1", "g1");
        LiveRoom room = c.get();
        String line = "大家好" + System.nanoTime();
        // The portrait chat button opens the dialog whose field and send button are used here.
        Activity chat = say(room, R.id.rl_liveroom_send, R.id.et_chat_send, R.id.iv_chat_send, line);
        // The line must reach both peers before the dialog's state is checked.
        assertTrue(Watch.until(() -> viewer.saw(line) && host.saw(line)));
        assertTrue(chat.isFinishing());
        // The same chat line goes out as "write_data" to the viewer side and as "front" to the
        // host side.
        assertTrue(viewer.saw("\"act\":\"write_data\"") && host.saw("\"act\":\"front\""));
        AppRun.run(500);
        // Exactly one copy in the portrait list: a local echo plus a copy coming back from the
        // socket would count 2.
        assertEquals(1, count(AppRun.text(room.findViewById(R.id.lv_liveroom_a)), line));

        // Three like taps, 600 ms apart, must add up to a like count of 3 that both peers see.
        for (int i = 0; i < 3; i++) {
            room.findViewById(R.id.iv_liveroom_dianzan).performClick();
            AppRun.run(600);
        }
        assertTrue(Watch.until(() -> viewer.saw("\"like_num\":3") && host.saw("\"like_num\":3")));
        ViewGroup hearts = room.findViewById(R.id.meippailayout);
        // The floating hearts must all be gone first, so the two counted next come only from the
        // incoming message.
        assertTrue(Watch.until(() -> hearts.getChildCount() == 0));
        // A like message pushed by the viewer peer with likeNum 2 should make the room draw two
        // hearts.
        viewer.send("{\"group\":\"g1\",\"action\":\"app_like_write_data\",\"likeNum\":2,\"mFrequency\":5}");
        assertTrue(Watch.until(() -> hearts.getChildCount() == 2));

        // The first room is fully torn down, and the reopened room must show the line again from
        // the history it loads.
        c.pause().stop().destroy();
        LiveRoom again = Watch.room("1", "g1").get();
        assertTrue(AppRun.text(again.findViewById(R.id.lv_liveroom_a)).contains(line));
        viewer.close();
        host.close();
    }

    @Test
    public void landscapeChat() {
        assertTrue(AppRun.login("13800000001", "123456"));
        Watch.Peer viewer = new Watch.Peer("isAppBind", "g1");
        ActivityController<LiveRoom> c = Watch.room("1", "g1");
        LiveRoom room = c.get();
        // Tapping this button and then rotating with Watch.turn puts the room in landscape, whose
        // chat uses the _h views.
        room.findViewById(R.id.rl_liveroom_hori_djw).performClick();
        Watch.turn(c, true);
        String line = "横屏看得清楚" + System.nanoTime();
        say(room, R.id.ll_live_horizontal_lt, R.id.et_chat_h_content, R.id.iv_chat_h_send, line);
        assertTrue(Watch.until(() -> viewer.saw(line)));
        Watch.pace();
        String bad = "诈骗" + System.nanoTime();
        say(room, R.id.ll_live_horizontal_lt, R.id.et_chat_h_content, R.id.iv_chat_h_send, bad);
        // The server refuses this line and the viewer sees a noPassComment message instead of the
        // line.
        assertTrue(Watch.until(() -> viewer.saw("noPassComment")));
        AppRun.run(500);
        String shown = AppRun.text(room.findViewById(R.id.alphaListView_h));
        // The landscape list keeps the accepted line once and never shows the refused one.
        assertEquals(1, count(shown, line));
        assertFalse(shown.contains(bad));
        viewer.close();
    }

    @Test
    public void refusedLineIsDropped() {
        assertTrue(AppRun.login("13800000001", "123456"));
        Watch.Peer viewer = new Watch.Peer("isAppBind", "g1");
        ActivityController<LiveRoom> c = Watch.room("1", "g1");
        LiveRoom room = c.get();
        String bad = "赌博" + System.nanoTime();
        say(room, R.id.rl_liveroom_send, R.id.et_chat_send, R.id.iv_chat_send, bad);
        assertTrue(Watch.until(() -> viewer.saw("noPassComment")));
        AppRun.run(500);
        // A refused line must not go out as a write_data message at all.
        assertFalse(viewer.saw("\"write_data\""));
        assertFalse(AppRun.text(room.findViewById(R.id.lv_liveroom_a)).contains(bad));
        c.pause().stop().destroy();
        // The refused line is also absent from the history a fresh room loads.
        assertFalse(AppRun.text(Watch.room("1", "g1").get().findViewById(R.id.lv_liveroom_a)).contains(bad));
        viewer.close();
    }

    @Test
    public void emptyLineIsNotSent() {
        assertTrue(AppRun.login("13800000001", "123456"));
        LiveRoom room = Watch.room("1", "g1").get();
        // An empty line is sent on purpose to hit the dialog's empty-input check.
        Activity chat = say(room, R.id.rl_liveroom_send, R.id.et_chat_send, R.id.iv_chat_send, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the warning toast, so the user can still type.
        assertFalse(chat.isFinishing());
    }

    /** Logs in as mobile on the login screen the room started; returns it, closed. */
    private static Activity logIn(Intent login, String mobile) {
        // Builds the login screen from the intent the room started, so it sees the same extras the
        // room passed.
        Activity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) a.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_login_pwd)).setText("123456");
        a.findViewById(R.id.btn_login_login).performClick();
        // Login closes the screen once it succeeds; its result code and intent are read by the
        // caller after this.
        assertTrue(Watch.until(a::isFinishing));
        return a;
    }

    @Test
    public void roomActionsNeedLogin() {
        // A freshly registered number that is not logged in, so every room action below must first
        // ask for login.
        String mobile = Watch.register();
        ActivityController<LiveRoom> c = Watch.room("1", "g1");
        LiveRoom room = c.get();
        // Each tap must start LoginActivity; getNextStartedActivity takes that intent off the
        // queue, so each loop round sees only its own start.
        for (int id : new int[]{R.id.rl_liveroom_send, R.id.iv_liveroom_dianzan, R.id.iv_liveroom_dashang, R.id.rl_liveroom_collect,
                R.id.iv_liveroom_follow}) {
            room.findViewById(id).performClick();
            AppRun.run(300);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
        // logging in from the last one (关注) comes back to the room
        Intent login = shadowOf(room).getNextStartedActivityForResult().intent;
        // The room is paused while the login screen runs and resumed after the result is
        // delivered, in the order the system uses around a started activity.
        c.pause();
        Activity a = logIn(login, mobile);
        shadowOf(room).receiveResult(login, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        c.resume();
        AppRun.run(500);
        Watch.pace();
        room.findViewById(R.id.rl_liveroom_send).performClick();
        // After the login the chat button opens ChatDialog directly instead of the login screen.
        assertEquals(ChatDialog.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Watch.pace();
        room.findViewById(R.id.iv_liveroom_follow).performClick();
        // Follow now works as well and its icon switches to the followed drawable.
        assertTrue(Watch.until(() -> Watch.icon(room, R.id.iv_liveroom_follow) == R.drawable.liveroom_follow1));
    }

    /** A login from the chat tab's 聊天 holds in the room: 关注, 收藏 and landscape 聊天 open no login again. */
    @Test
    public void loginFromTheChatTabHolds() {
        // The login here starts from the chat button, not from follow as in the test above.
        String mobile = Watch.register();
        ActivityController<LiveRoom> c = Watch.room("1", "g1");
        LiveRoom room = c.get();
        room.findViewById(R.id.rl_liveroom_send).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        c.pause();
        Activity a = logIn(login, mobile);
        // the system hands the result back only to a caller that asked for one (a request code from 0)
        ShadowActivity.IntentForResult asked = shadowOf(room).getNextStartedActivityForResult();
        if (asked.requestCode >= 0) {
            shadowOf(room).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        c.resume();
        AppRun.run(500);
        // Follow, favourite and the landscape chat are tapped right after each other; none of them
        // may start the login screen again.
        room.findViewById(R.id.iv_liveroom_follow).performClick();
        room.findViewById(R.id.rl_liveroom_collect).performClick();
        room.findViewById(R.id.rl_liveroom_hori_djw).performClick();
        Watch.turn(c, true);
        room.findViewById(R.id.ll_live_horizontal_lt).performClick();
        assertEquals(ChatHorizontalDialog.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Both icons switching to their on drawables shows that follow and favourite acted as a
        // logged-in user.
        assertTrue(Watch.until(() -> Watch.icon(room, R.id.iv_liveroom_follow) == R.drawable.liveroom_follow1
                && Watch.icon(room, R.id.iv_liveroom_collect) == R.drawable.liveroom_collect2));
    }

    /** targetSdk 34: the chat tab's receiver of the room's chat lines is registered as the system demands, with an export flag. */
    @Test
    public void chatTabReceiverHasAnExportFlag() {
        // The server is started directly and no user is logged in, so only the room's own setup
        // runs.
        AppRun.startServer();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveRoom.class).putExtra("group_id", "g1").putExtra("liveId", "1");
        // Frame callbacks stay paused while the room is set up by hand, outside Watch.room.
        ShadowChoreographer.setPaused(true);
        ActivityController<LiveRoom> c = Robolectric.buildActivity(LiveRoom.class, in).setup();
        // The controller built by hand is added to Watch.BoundServices.OPEN, as the config's
        // shadow class is shared by these tests.
        Watch.BoundServices.OPEN.add(c);
        // Robolectric's check, on once the room is created: the room's screen receiver takes system broadcasts only, which need no flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            // While the check is on, a receiver registered without an export flag makes
            // Robolectric throw, which fails the test.
            AppRun.run(2000);
        } finally {
            // Cleared in finally so later tests in the same JVM don't run with the check switched
            // on.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        // The chat tab's text in the room's window shows that the tab was built and rendered after
        // the run.
        assertTrue(AppRun.text(c.get().getWindow().getDecorView()).contains("边看边聊"));
    }

    /** The portrait chat input stays while the keyboard covers part of it, closes once it is gone. */
    @Test
    public void chatInputStaysWhileTheKeyboardIsUp() {
        assertTrue(AppRun.login("13800000001", "123456"));
        LiveRoom room = Watch.room("1", "g1").get();
        room.findViewById(R.id.rl_liveroom_send).performClick();
        Activity chat = AppRun.follow(1000);
        View decor = chat.getWindow().getDecorView();
        Rect screen = new Rect();
        // The visible frame is measured before the window is resized, and its bottom is the
        // reference for both sizes below.
        decor.getWindowVisibleDisplayFrame(screen);
        // the keyboard takes the lower 500 px of the visible frame: the window reaches below it
        chat.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screen.bottom + 500);
        // Frame callbacks are resumed so the resized window gets laid out and the dialog's layout
        // listener runs.
        ShadowChoreographer.setPaused(false);
        AppRun.run(200);
        // Several layout passes while the keyboard still covers the window must not close the
        // input.
        for (int i = 0; i < 4; i++) {
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertFalse(chat.isFinishing());
        // With the window back to the visible frame the keyboard counts as gone, and the dialog
        // closes within the next 200 ms run.
        chat.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screen.bottom);
        AppRun.run(200);
        assertTrue(chat.isFinishing());
    }
}
