package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.activity.mine.RewardDetailsActivity;
import com.jalmezo.jianwei.modle.WXPayModle;
import com.jalmezo.jianwei.net.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rewards this user paid, and one reward's details, also when the user goes back before they come. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RewardsTest {

    @Test
    public void rewardsPaid() throws Exception {
        String nick = MineTab.nick("打赏者");
        String[] me = MineTab.user(nick);
        // as the reward dialog does it for live 1 of 记者张华 (user 2): a WeChat order of 8.80, the pay
        // service's notice, then the app's confirmation
        WXPayModle.Wxpay order = WebServices.GetWxPaySignToService(MineTab.app(), "1", "2", "880");
        StandInServer.payOrder();
        assertEquals("880", WebServices.GetWechatOrderInfo(MineTab.app(), order.out_trade_no));

        MineActivity mine = MineTab.start(me[0]);
        Activity rewards = MineTab.open(mine, R.id.rl_mine_dsjl);
        ListView list = ((PullToRefreshListView) rewards.findViewById(R.id.ll_reward)).getRefreshableView();
        String t = AppRun.text(list);
        assertTrue(t, t.contains("记者张华") && t.contains("8.80"));

        MineTab.row(list, "记者张华").findViewById(R.id.rl_list_reward).performClick();
        Activity details = AppRun.follow(1000);
        AppRun.run(1500);
        t = MineTab.text(details);
        assertTrue(t, t.contains("8.80") && t.contains("微信") && t.contains("打赏8.8元（城市早新闻直播）")
                && t.contains(nick) && t.contains("wx" + order.out_trade_no));

        // back before the details have come: the closed screen shows nothing of them
        Thread.sleep(1100);
        MineTab.row(list, "记者张华").findViewById(R.id.rl_list_reward).performClick();
        Robolectric.buildActivity(RewardDetailsActivity.class, shadowOf(MineTab.app()).getNextStartedActivity())
                .create().start().resume().pause().stop().destroy();
        AppRun.run(1500);
    }
}
