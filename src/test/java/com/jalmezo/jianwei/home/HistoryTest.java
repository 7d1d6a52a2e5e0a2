/*
 * Follows a user who watches two lives from the home recommend grid and then opens the browsing
 * history from the home screen. The history must list the lives latest first, and tapping a row
 * must open LiveRoom. Deleting the two rows one at a time leaves the empty view. The history is
 * then opened a second time from the Mine tab, which must show the empty text too. The test relies
 * on Home for start-up and row lookup, and on AppRun for following started screens and letting the
 * app run.
 */
package com.jalmezo.jianwei.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.mine.ScanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lives this device watched, from the home history button and from Mine; delete one, then all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HistoryTest {

    /** Opens the live of the recommend grid reading title and leaves it again. */
    private static void watch(HomePageActivity hp, String title) {
        // Takes one queued started intent off the list before the click.
        Home.started();
        Home.row(hp.findViewById(R.id.gv_fragment_a_1), title).findViewById(R.id.iv_gv_livelist_bg).performClick();
        Activity room = AppRun.follow(1000);
        AppRun.run(2000);
        // Finishing the room and running on brings the home screen back, so the next watch can tap
        // the grid again.
        room.finish();
        AppRun.run(300);
    }

    private static ScanRecord open(Activity a, int id) {
        a.findViewById(id).performClick();
        ScanRecord s = (ScanRecord) AppRun.follow(1000);
        AppRun.run(1500);
        return s;
    }

    @Test
    public void watchedLivesListedAndDeleted() throws Exception {
        HomePageActivity hp = Home.start();
        watch(hp, "城市早新闻直播");
        watch(hp, "春季城市马拉松回看");

        ScanRecord history = open(hp, R.id.rl_search_history);
        ViewGroup list = ((PullToRefreshListView) history.findViewById(R.id.ll_scanrecord)).getRefreshableView();
        String shown = AppRun.text(list);
        // The live watched second must come first in the list text.
        assertTrue(shown, shown.indexOf("春季城市马拉松回看") < shown.indexOf("城市早新闻直播"));
        // A positive height shows the title row was actually laid out, not only added.
        assertTrue(Home.row(list, "城市早新闻直播").findViewById(R.id.tv_view_scanrecord_title).getHeight() > 0);
        // The first live opens LiveRoom with group g1 and live id 1.
        Home.assertLiveRoom(Home.tap(list, "城市早新闻直播", R.id.ll_view_scanrecord), "g1", "1");

        // delete one, then the other: the empty view shows, and the server keeps nothing for this device
        Home.row(list, "春季城市马拉松回看").findViewById(R.id.btn_view_scanrecord_delete).performClick();
        AppRun.run(500);
        assertFalse(AppRun.text(list).contains("春季城市马拉松回看"));
        Home.row(list, "城市早新闻直播").findViewById(R.id.btn_view_scanrecord_delete).performClick();
        AppRun.run(500);
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_scanrecord_null).getVisibility());

        MianActivity main = Home.main;
        main.findViewById(R.id.frame_tab_mine).performClick();
        AppRun.run(500);
        // Activity "2" of the tab host is the Mine tab; its lljl row opens the same ScanRecord
        // screen.
        history = open(main.getLocalActivityManager().getActivity("2"), R.id.rl_mine_lljl);
        assertTrue(AppRun.text(history.getWindow().getDecorView()).contains("暂无浏览记录"));
    }
}
