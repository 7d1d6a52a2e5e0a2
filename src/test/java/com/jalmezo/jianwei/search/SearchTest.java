package com.jalmezo.jianwei.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.EventLiveActivity;
import com.jalmezo.jianwei.activity.home.GroupLiveActivity;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.home.Home;
import com.jalmezo.jianwei.modle.NewLiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from the home search bar: keyword, history chips, result tabs, "more" links, items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchTest {

    /** The search screen, opened from the home search bar. */
    private static Activity open() throws Exception {
        // Clicking the bar starts the search screen; follow picks it up, and the next run lets its
        // first load finish.
        HomePageActivity hp = Home.start();
        hp.findViewById(R.id.rl_search_search).performClick();
        Activity s = AppRun.follow(1000);
        AppRun.run(1000);
        return s;
    }

    /** Types keyword and taps the button beside the box (it reads 搜索 while the box holds text). */
    private static void search(Activity s, String keyword) {
        ((EditText) s.findViewById(R.id.et_search_main)).setText(keyword);
        // The 3000 ms leave time for the results and their tabs to be built.
        s.findViewById(R.id.rl_search_cencel).performClick();
        AppRun.run(3000);
    }

    private static String tabs(Activity s) {
        // The tab titles come back one per line; e.g. "全部\n直播\n" becomes "全部 直播".
        return AppRun.text(s.findViewById(R.id.search_tabLayout)).replace("\n", " ").trim();
    }

    /** The title of the result tab shown. */
    private static String shownTab(Activity s) {
        ViewPager vp = s.findViewById(R.id.search_container);
        // Read from the pager, so it tells which page is shown, not which tab was tapped.
        return vp.getAdapter().getPageTitle(vp.getCurrentItem()).toString();
    }

    private static void tab(Activity s, String title) {
        ViewGroup tabs = s.findViewById(R.id.search_tabLayout);
        Home.row(tabs, title).performClick();
        AppRun.run(500);
    }

    @Test
    public void searchAndOpenResults() throws Exception {
        // The unique title contains the keyword 张华, so the search finds this live and no stale
        // one.
        String title = "张华现场" + System.nanoTime(), id = Home.newLive(title);
        Activity s = open();
        assertEquals("马拉松", ((EditText) s.findViewById(R.id.et_search_main)).getHint().toString());
        search(s, "张华");
        assertEquals("全部 直播 主播 活动", tabs(s));

        // 全部: a live, the anchor 记者张华 and the special
        View all = s.findViewById(R.id.sl_a_fragment);
        Home.assertLiveRoom(Home.tap(all.findViewById(R.id.gv_fragment_live), title, R.id.iv_gv_livelist_bg), "g" + id, id);
        // The live room's start is taken first, so the next one read is the anchor's.
        Home.started();
        all.findViewById(R.id.ll_search_user1).performClick();
        Intent anchor = Home.started();
        assertEquals(GroupLiveActivity.class.getName(), anchor.getComponent().getClassName());
        // The anchor and special ids are those the server gives 记者张华 and his special.
        assertEquals("2", anchor.getStringExtra("userId"));
        assertEquals("记者张华", anchor.getStringExtra("nick_name"));
        Intent special = Home.tap(all.findViewById(R.id.gv_fragment_ay), "张华说城事专题", R.id.iv_gv_livelist_bg);
        assertEquals(EventLiveActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("2", special.getStringExtra("object_id"));

        // the anchor's lives
        Activity group = Robolectric.buildActivity(GroupLiveActivity.class, anchor).setup().get();
        AppRun.run(1500);
        // The expected first live comes from the server itself, so the check holds whatever lives
        // the anchor has.
        NewLiveModle first = WebServices.GetLiveListByUserId(group, "2", "1", "10").get(0);
        ViewGroup lives = ((PullToRefreshGridView) group.findViewById(R.id.gv_grouplive_content)).getRefreshableView();
        Home.assertLiveRoom(Home.tap(lives, first.title, R.id.iv_gv_grouplive_bg), first.group_id, first.id);

        // the tabs 直播, 主播, 活动
        tab(s, "直播");
        ViewGroup grid = ((PullToRefreshGridView) s.findViewById(R.id.Gv_live_content)).getRefreshableView();
        Home.assertLiveRoom(Home.tap(grid, title, R.id.iv_gv_livelist_bg), "g" + id, id);
        tab(s, "主播");
        grid = ((PullToRefreshGridView) s.findViewById(R.id.Gv_liveCompere_content)).getRefreshableView();
        assertEquals("2", Home.tap(grid, "记者张华", R.id.tv_gv_livecompere_icon).getStringExtra("userId"));
        tab(s, "活动");
        ViewGroup list = ((PullToRefreshListView) s.findViewById(R.id.lv_liveevent_content)).getRefreshableView();
        assertEquals("2", Home.tap(list, "张华说城事专题", R.id.iv_list_liveevent_bg).getStringExtra("object_id"));
    }

    @Test
    public void keywordHistoryAndEmptyResult() throws Exception {
        Activity s = open();
        AppConfig config = AppConfig.getInstance();
        // searching with an empty box searches the hot word, writes it into the box and keeps no history
        ((TextView) s.findViewById(R.id.et_search_main)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppRun.run(3000);
        assertEquals("马拉松", ((EditText) s.findViewById(R.id.et_search_main)).getText().toString());
        assertTrue(tabs(s).startsWith("全部"));
        // Searching the hot word must write no history.
        assertEquals("", config.readConfig("history", ""));

        // nothing found: the empty view
        String none = "无此内容" + System.nanoTime();
        search(s, none);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_search_null).getVisibility());
        search(s, "张华");
        assertEquals(View.GONE, s.findViewById(R.id.rl_search_null).getVisibility());
        // searching an entry again keeps the others whole, also one that ends with it
        search(s, "华");
        search(s, "华");

        // clearing the box shows the history chips, newest first; a chip searches again and moves to the front
        ((EditText) s.findViewById(R.id.et_search_main)).setText("");
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_search_history).getVisibility());
        // Newest first, no duplicate of 华, and 张华 kept whole.
        assertEquals("华\n张华\n" + none + "\n", AppRun.text(s.findViewById(R.id.search_flowlayout)));
        // Tapping a chip searches its word again; it then moves to the front.
        Home.row(s.findViewById(R.id.search_flowlayout), none).performClick();
        AppRun.run(3000);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_search_null).getVisibility());
        ((EditText) s.findViewById(R.id.et_search_main)).setText("");
        assertEquals(none + "\n华\n张华\n", AppRun.text(s.findViewById(R.id.search_flowlayout)));

        // clear all
        s.findViewById(R.id.rl_search_main_delet).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.ll_search_history).getVisibility());
        assertEquals("", config.readConfig("history", ""));
        // with an empty box the button reads 取消 and closes the screen
        s.findViewById(R.id.rl_search_cencel).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void moreLinksOpenTheirTabs() throws Exception {
        Home.newLive("张华更多" + System.nanoTime());
        Activity s = open();
        search(s, "张华");
        assertEquals("全部 直播 主播 活动", tabs(s));
        // The links are tapped in an order where each switches away from the page shown before, so
        // each assertion sees a change.
        s.findViewById(R.id.rl_fragment_ay_more).performClick();
        assertEquals("活动", shownTab(s));
        s.findViewById(R.id.rl_fragment_user_more).performClick();
        assertEquals("主播", shownTab(s));
        s.findViewById(R.id.rl_fragment_live_more).performClick();
        assertEquals("直播", shownTab(s));

        // only a special found: its tab is the second, and its picture has its size
        search(s, "说城事");
        assertEquals("全部 活动", tabs(s));
        View pic = s.findViewById(R.id.gv_fragment_ay).findViewById(R.id.rl_gv_livelist_bg);
        // A zero size would mean the picture was laid out before its size was set.
        assertTrue(pic.getWidth() > 0 && pic.getHeight() > 0);
        s.findViewById(R.id.rl_fragment_ay_more).performClick();
        assertEquals("活动", shownTab(s));
    }
}
