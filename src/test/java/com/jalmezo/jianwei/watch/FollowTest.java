/*
 * Robolectric tests for a LiveRoom's follow, favourite and share buttons, judged by the drawable
 * each icon shows (read through Watch.icon) and by the link logged under the "OnekeyShare" tag.
 * Each test starts as a new viewer from Watch.newViewer, and the state is checked again in a room
 * reopened after the first is destroyed. Unfollowing goes through an ActivityDialog started for a
 * result; the unfollow helper builds it, taps a button and hands its result back to the room.
 */
package com.jalmezo.jianwei.watch;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.watch.LiveHorizontalShareActivity;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.view.ActivityDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow the host, favourite the live, share it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = Watch.BoundServices.class)
public class FollowTest {
    /**
     * The two links a share may carry: in the tests below, QQ shares carry ZSWH and WeChat shares
     * carry LIVE.
     */
    private static final String LIVE = "http://mobile.host.example/share/live.html?id=1", ZSWH = "http://mobile.host.example/share/zswh.html?id=1";

    private static boolean shows(LiveRoom room, int id, int drawable) {
        // Polls until the icon shows the given drawable; false if it never does.
        return Watch.until(() -> Watch.icon(room, id) == drawable);
    }

    /** The link the last share carried. */
    private static String sharedUrl() {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("OnekeyShare");
        // Takes the last OnekeyShare log entry and keeps only the url= value after "{" or a space,
        // up to the next comma or "}", so "{title=a, url=b, site=c}" gives "b". With no entry,
        // get(-1) throws.
        return l.get(l.size() - 1).msg.replaceAll(".*[{ ]url=([^,}]*).*", "$1");
    }

    /** Taps 关注 on a followed host and answers the confirm dialog. */
    private static void unfollow(LiveRoom room, int button) {
        Watch.pace();
        // Tapping follow on a followed host starts the confirm dialog for a result instead of
        // unfollowing at once.
        room.findViewById(R.id.iv_liveroom_follow).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(ActivityDialog.class.getName(), asked.intent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(ActivityDialog.class, asked.intent).setup().get();
        assertTrue(AppRun.text(dialog.getWindow().getDecorView()).contains("确定不再关注？"));
        dialog.findViewById(button).performClick();
        // The dialog's result code and intent are passed back to the room, which acts on the
        // chosen button.
        shadowOf(room).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        AppRun.run(500);
    }

    @Test
    public void followFavouriteShare() {
        Watch.newViewer();
        ActivityController<LiveRoom> first = Watch.room("1", "g1");
        // Follow and favourite are set in a first room that is then destroyed; the second room
        // must load both states.
        first.get().findViewById(R.id.iv_liveroom_follow).performClick();
        assertTrue(shows(first.get(), R.id.iv_liveroom_follow, R.drawable.liveroom_follow1));
        first.get().findViewById(R.id.rl_liveroom_collect).performClick();
        assertTrue(shows(first.get(), R.id.iv_liveroom_collect, R.drawable.liveroom_collect2));
        first.pause().stop().destroy();

        ActivityController<LiveRoom> c = Watch.room("1", "g1");
        LiveRoom room = c.get();
        assertTrue(shows(room, R.id.iv_liveroom_follow, R.drawable.liveroom_follow1));
        assertTrue(shows(room, R.id.iv_liveroom_collect, R.drawable.liveroom_collect2));
        // Confirming the dialog unfollows, and the icon goes back to the unfollowed drawable.
        unfollow(room, R.id.tv_dialog_affirm);
        assertTrue(shows(room, R.id.iv_liveroom_follow, R.drawable.liveroom_follow2));
        // Favourite toggles off with a second tap and no confirm dialog.
        room.findViewById(R.id.rl_liveroom_collect).performClick();
        assertTrue(shows(room, R.id.iv_liveroom_collect, R.drawable.liveroom_collect1));

        room.findViewById(R.id.rl_liveroom_share).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The popup fetched here is reused for the second share below.
        pop.getContentView().findViewById(R.id.ll_share_qq).performClick();
        assertEquals(ZSWH, sharedUrl());
        // a WeChat share after a QQ share still carries the live's link
        Watch.pace();
        room.findViewById(R.id.rl_liveroom_share).performClick();
        pop.getContentView().findViewById(R.id.ll_share_wechat).performClick();
        AppRun.run(300);
        // A WeChat share reports success through a toast.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LIVE, sharedUrl());

        room.findViewById(R.id.rl_liveroom_hori_djw).performClick();
        Watch.turn(c, true);
        Watch.pace();
        room.findViewById(R.id.rl_liveroom_share).performClick();
        // In landscape, share opens LiveHorizontalShareActivity for a result instead of the popup.
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(LiveHorizontalShareActivity.class.getName(), asked.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(LiveHorizontalShareActivity.class, asked).setup().get();
        // Toasts are cleared so the check below sees only this share's toast.
        ShadowToast.reset();
        share.findViewById(R.id.ll_livehorizontalshare_qq).performClick();
        AppRun.run(300);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The landscape share screen keeps the same target-to-link pairing as the portrait popup.
        assertEquals(ZSWH, sharedUrl());
        share.findViewById(R.id.ll_livehorizontalshare_wechat).performClick();
        assertEquals(LIVE, sharedUrl());
    }

    @Test
    public void unfollowCancelledKeepsFollowing() {
        Watch.newViewer();
        ActivityController<LiveRoom> c = Watch.room("2", "g2");
        LiveRoom room = c.get();
        room.findViewById(R.id.iv_liveroom_follow).performClick();
        assertTrue(shows(room, R.id.iv_liveroom_follow, R.drawable.liveroom_follow1));
        // Cancelling the dialog must leave the host followed, both now and in a reopened room.
        unfollow(room, R.id.tv_dialog_cancel);
        assertTrue(shows(room, R.id.iv_liveroom_follow, R.drawable.liveroom_follow1));
        c.pause().stop().destroy();
        LiveRoom again = Watch.room("2", "g2").get();
        assertTrue(shows(again, R.id.iv_liveroom_follow, R.drawable.liveroom_follow1));
    }
}
