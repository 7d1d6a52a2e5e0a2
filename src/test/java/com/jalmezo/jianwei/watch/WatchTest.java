/*
 * Each test opens a LiveRoom under Robolectric, with Watch.BoundServices shadowing ContextImpl,
 * either by tapping a live on the home tab or directly through Watch.room, and then drives the
 * main looper in app time until the room settles. The stream that was picked is read back through
 * Watch.playing, which returns the last "AliPlayer" log line with its "play " prefix removed. The
 * tests then check which views are visible and what text is shown for a live, for a replay, and
 * for a room that has several cameras and turns to landscape.
 */
package com.jalmezo.jianwei.watch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Watch a live or a replay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = Watch.BoundServices.class)
public class WatchTest {

    @Test
    public void watchLiveFromHome() {
        Activity main = Watch.start();
        Watch.tap(main.getWindow().getDecorView(), "城市早新闻直播");
        // A room started this way does not pass through Watch.room, so the player's surface has to
        // be handed over by hand on the next line.
        ActivityController<? extends Activity> c = Watch.next(2000);
        LiveRoom room = (LiveRoom) c.get();
        Watch.surfaces(room.getWindow().getDecorView());
        // Waits up to 10 s of real time for both conditions: the bottom bar is shown and the last
        // URL given to the player is the stream of live 1.
        assertTrue(Watch.until(() -> room.findViewById(R.id.rl_live_room_bottom).getVisibility() == View.VISIBLE
                && "rtmp://cdn.viewpoint.example/live/1".equals(Watch.playing())));
        AppRun.run(2500);
        String shown = AppRun.text(room.getWindow().getDecorView());
        assertTrue(shown, shown.contains("城市早新闻直播") && shown.contains("记者张华") && shown.contains("边看边聊") && shown.contains("简介")
                && shown.contains("每天早上八点，带你看城市新鲜事。"));
        // The viewer count is trimmed and parsed, so text that is not a number throws here and
        // fails the test.
        assertTrue(shown, Integer.parseInt(AppRun.text(room.findViewById(R.id.tv_liveroom_number)).trim()) > 120);
        assertEquals(View.GONE, room.findViewById(R.id.CoverView).getVisibility());
        // On a live the seek bar stays hidden; replayHasSeekBar checks the opposite case.
        assertEquals(View.GONE, room.findViewById(R.id.ll_liveroom_skb).getVisibility());
    }

    @Test
    public void replayHasSeekBar() {
        // Watch.room does not start the server, so this test starts it before opening the room.
        AppRun.startServer();
        ActivityController<LiveRoom> c = Watch.room("2", "g2");
        // Watch.room has already run 2000 ms of app time, so the URL can be checked here without
        // waiting.
        assertEquals("rtmp://cdn.viewpoint.example/vod/2", Watch.playing());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_liveroom_skb).getVisibility());
        assertTrue(AppRun.text(c.get().getWindow().getDecorView()).contains("春季城市马拉松回看"));
    }

    @Test
    public void camerasAndLandscape() {
        AppRun.startServer();
        ActivityController<LiveRoom> c = Watch.room("21", "g21");
        LiveRoom room = c.get();
        // The tab strip's first child holds the camera tabs; index 1 below is the second camera.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) room.findViewById(R.id.tbl_liveroom_tb)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        assertTrue(Watch.until(() -> AppRun.text(room.getWindow().getDecorView()).contains("滨江灯光秀·江面机位")));
        Watch.tap(room.getWindow().getDecorView(), "滨江灯光秀·江面机位");
        assertTrue(Watch.until(() -> "rtmp://cdn.viewpoint.example/live/22".equals(Watch.playing())));
        assertTrue(Watch.until(() -> AppRun.text(room.getWindow().getDecorView()).contains("编辑王芳")));

        // Asking for landscape does not turn the screen by itself; Watch.turn applies +land and
        // delivers the configuration change.
        room.findViewById(R.id.rl_liveroom_hori_djw).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        Watch.turn(c, true);
        // The same instance shows that the room handled the turn in place and was not recreated.
        assertSame(room, c.get());
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_liveroom_h).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.ll_liveroom_residue).getVisibility());
        assertTrue(room.findViewById(R.id.tv_liveroomhori_title).isShown());

        // While in landscape, back returns the room to portrait rather than finishing it, as the
        // isFinishing check below confirms.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        Watch.turn(c, false);
        assertFalse(room.isFinishing());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_liveroom_residue).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.rl_liveroom_h).getVisibility());
    }
}
