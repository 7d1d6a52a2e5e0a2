package com.jalmezo.jianwei.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.EventLiveActivity;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.modle.NewLiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home lists 推荐 / 直播 / 活动, the search bar's hot word and the home screen's background calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeTest {

    @Test
    public void browseHomeLists() throws Exception {
        HomePageActivity hp = Home.start();
        assertEquals("马拉松", ((TextView) hp.findViewById(R.id.tv_search_text)).getText().toString());
        // The home screen's background calls also store the hot word and the system config in
        // AppConfig.
        AppConfig config = AppConfig.getInstance();
        assertEquals("马拉松", config.readConfig("keyword", ""));
        assertEquals(1, config.readConfig("system_config_ver", 0));
        assertEquals("http://cdn.viewpoint.example/launch.png", config.readConfig("launchUrl", ""));

        // 推荐: the banner and the category grids; a live opens LiveRoom, a special EventLiveActivity
        Home.started();
        // The banner intent is read as the next one, which relies on the started() just above
        // having dropped the launch intents.
        hp.findViewById(R.id.cb_banner).findViewById(R.id.iv_cb_banner).performClick();
        Home.assertLiveRoom(Home.started(), "g1", "1");
        Home.assertLiveRoom(Home.tap(hp.findViewById(R.id.gv_fragment_a_1), "春季城市马拉松回看", R.id.iv_gv_livelist_bg), "g2", "2");
        Intent special = Home.tap(hp.findViewById(R.id.gv_fragment_a_3), "春季城市马拉松专题", R.id.iv_gv_livelist_bg);
        assertEquals(EventLiveActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("1", special.getStringExtra("object_id"));

        // the "more" links move the pager: 更多直播 to 直播, 更多专题 to index 3, which is the last page 活动
        ViewPager vp = hp.findViewById(R.id.container);
        hp.findViewById(R.id.rl_fragment_a_more2).performClick();
        assertEquals(1, vp.getCurrentItem());
        hp.findViewById(R.id.rl_fragment_a_more3).performClick();
        // setCurrentItem clamps 3 to the pager's last index, 2.
        assertEquals(2, vp.getCurrentItem());

        // 直播 lists the lives (latest start first), 活动 the specials
        NewLiveModle first = WebServices.GetLiveList(hp, "1", "10").get(0);
        // The expected first row comes straight from page 1 of the server list, so the test does
        // not depend on which lives exist.
        PullToRefreshGridView lives = hp.findViewById(R.id.Gv_live_content);
        Home.assertLiveRoom(Home.tap(lives.getRefreshableView(), first.title, R.id.iv_gv_livelist_bg), first.group_id, first.id);
        PullToRefreshListView specials = hp.findViewById(R.id.lv_liveevent_content);
        special = Home.tap(specials.getRefreshableView(), "春季城市马拉松专题", R.id.iv_list_liveevent_bg);
        assertEquals("1", special.getStringExtra("object_id"));

        // the special's screen lists its lives
        Activity event = Robolectric.buildActivity(EventLiveActivity.class, special).setup().get();
        // Gives EventLiveActivity time for its own list request before its text is read.
        AppRun.run(1500);
        assertTrue(AppRun.text(event.getWindow().getDecorView()).contains("春季城市马拉松专题"));
        ViewGroup list = ((PullToRefreshListView) event.findViewById(R.id.lv_eventlive_content)).getRefreshableView();
        Home.assertLiveRoom(Home.tap(list, "春季城市马拉松回看", R.id.iv_list_liveevent_bg), "g2", "2");
    }

    @Test
    public void theMoreLinksWorkAfterTheHomeScreenIsRebuilt() {
        AppRun.startServer();
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
        AppRun.run(1500);
        // the system rebuilds the screen, as on a rotation; the pager's fragments come back without their constructor
        c.recreate();
        // The rebuilt screen loads again before the link is tapped; the link must still reach the
        // recreated pager.
        AppRun.run(1500);
        c.get().findViewById(R.id.rl_fragment_a_more2).performClick();
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void livesComePageByPage() throws Exception {
        AppRun.startServer();
        // enough new lives that there are more than 10 and the last page holds 3
        int n = Home.liveCount(), add = ((3 - n) % 10 + 10) % 10;
        // n + add is made to end in 3. Java's % can be negative, hence the + 10. For example, n =
        // 7 gives (−4 + 10) % 10 = 6, so 13; n = 25 gives 8, so 33. At least 13 guarantees a
        // second page: n = 3 gives 0, so 10 more are added.
        if (n + add < 13) {
            add += 10;
        }
        for (int i = 0; i < add; i++) {
            // nanoTime keeps titles unique, so newLive's title search finds only the new one.
            Home.newLive("分页直播" + i + "-" + System.nanoTime());
        }
        int total = n + add;
        // Started after the lives are added, so the grid's first page already sees the total.
        HomePageActivity hp = Home.start();
        ((ViewPager) hp.findViewById(R.id.container)).setCurrentItem(1);
        PullToRefreshGridView grid = hp.findViewById(R.id.Gv_live_content);
        assertEquals(10, grid.getRefreshableView().getCount());
        for (int shown = 10; shown < total; shown += 10) {
            Home.pull(grid, true);
            // Each pull appends one page. For example, with a total of 13 the grid goes from 10 to
            // 13.
            assertEquals(Math.min(total, shown + 10), grid.getRefreshableView().getCount());
        }
        // a short last page: no more requests, the user is told
        ShadowToast.reset();
        // After a short last page, a further pull sends no request and only shows the toast.
        Home.pull(grid, true);
        assertEquals("直播已全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(total, grid.getRefreshableView().getCount());
        // pull-to-refresh starts again from page 1
        Home.pull(grid, false);
        // A refresh drops the loaded pages and shows page 1 again.
        assertEquals(10, grid.getRefreshableView().getCount());
    }
}
