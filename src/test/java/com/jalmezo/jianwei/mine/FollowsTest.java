package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.net.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Follows and fans, follow back, unfollow confirmed through the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class FollowsTest {

    @Test
    public void followsAndFans() throws Exception {
        String followedNick = MineTab.nick("被关注"), fanNick = MineTab.nick("粉丝");
        String[] me = MineTab.user(MineTab.nick("我")), followed = MineTab.user(followedNick), fan = MineTab.user(fanNick);
        // MineTab.user leaves the last account it made signed in. The three arguments run left to
        // right, so the fan is signed in here and this call makes the fan follow me.
        WebServices.FocusUser(MineTab.app(), me[1]);
        AppRun.login(me[0], "123456");
        // Now signed in as me, so this is me following the followed user. That gives 关注(1) and
        // 粉丝(1) below.
        WebServices.FocusUser(MineTab.app(), followed[1]);

        MineActivity mine = MineTab.start(me[0]);
        Activity att = MineTab.open(mine, R.id.rl_mine_gz);
        String t = MineTab.text(att);
        assertTrue(t, t.contains("关注(1)") && t.contains("粉丝(1)") && t.contains(followedNick));
        ListView list = ((PullToRefreshListView) att.findViewById(R.id.ll_attention)).getRefreshableView();

        // 粉丝: the fan is not followed back yet; tapping the button follows back
        att.findViewById(R.id.rl_attention_fs).performClick();
        // Switching to the 粉丝 tab reloads the list, so the row is looked up only after the wait.
        AppRun.run(1500);
        MineTab.row(list, fanNick).findViewById(R.id.iv_attention_relation).performClick();
        AppRun.run(1500);
        // The counts read as follows,fans: following back makes me follow two people, with one fan
        // still.
        assertEquals("2,1", WebServices.GetFollowAndFollowerNum(MineTab.app()));

        // 关注: both are listed; unfollowing one asks first
        att.findViewById(R.id.rl_attention_gz).performClick();
        // The 关注 tab must show the followed user and the fan followed back a moment ago.
        AppRun.run(1500);
        t = AppRun.text(list);
        assertTrue(t, t.contains(followedNick) && t.contains(fanNick));
        MineTab.row(list, followedNick).findViewById(R.id.iv_attention_relation).performClick();
        Activity dialog = AppRun.follow(1000);
        assertTrue(MineTab.text(dialog).contains("确定不再关注？"));
        dialog.findViewById(R.id.tv_dialog_affirm).performClick();
        MineTab.result(att, dialog);
        // Confirming the dialog drops one follow and leaves the fan as it was.
        assertEquals("1,1", WebServices.GetFollowAndFollowerNum(MineTab.app()));
        assertEquals(1, WebServices.GetAttentionList(MineTab.app(), "1", "10").size());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
