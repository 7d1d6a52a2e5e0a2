/*
 * Robolectric tests of the mine tab's favourites list. Favourites are added straight through
 * WebServices. The list screen is then opened from the mine tab and checked against what
 * WebServices.GetFavoriteList returns. MineTab supplies the user, start, screen and row helpers. A
 * row's delete button removes the favourite on the server, and the list follows after AppRun.run.
 * The second test checks paging: with 21 favourites and pages of 10, removing one after two pages
 * must still let the next pull bring the last one.
 */
package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.home.Home;
import com.jalmezo.jianwei.net.WebServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites made in LiveRoom, removing them, an item opening LiveRoom. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class FavouritesTest {

    @Test
    public void favourites() throws Exception {
        // A new user with its own nickname; me[0] is what MineTab.start is given to open the mine
        // tab as that user.
        String[] me = MineTab.user(MineTab.nick("收藏者"));
        // as LiveRoom's favourite button sends them: group id, type, live id
        WebServices.AddFavorite(MineTab.app(), "g1", "live", "1");
        WebServices.AddFavorite(MineTab.app(), "g2", "live", "2");

        MineActivity mine = MineTab.start(me[0]);
        Activity collect = MineTab.open(mine, R.id.rl_mine_sc);
        // The pull-to-refresh wrapper holds the real ListView, which is where the rows and their
        // text are.
        ListView list = ((PullToRefreshListView) collect.findViewById(R.id.ll_collec)).getRefreshableView();
        String t = AppRun.text(list);
        assertTrue(t, t.contains("城市早新闻直播") && t.contains("春季城市马拉松回看"));
        // A positive height shows the title row was laid out, not only put in the adapter.
        assertTrue(MineTab.row(list, "城市早新闻直播").findViewById(R.id.tv_view_scanrecord_title).getHeight() > 0);

        MineTab.row(list, "城市早新闻直播").findViewById(R.id.ll_view_scanrecord).performClick();
        // The click starts LiveRoom with the favourite's group id and live id as extras, matching
        // the g1 and 1 added above.
        Intent live = shadowOf(MineTab.app()).getNextStartedActivity();
        assertEquals(LiveRoom.class.getName(), live.getComponent().getClassName());
        assertEquals("g1", live.getStringExtra("group_id"));
        assertEquals("1", live.getStringExtra("liveId"));

        MineTab.row(list, "春季城市马拉松回看").findViewById(R.id.btn_view_scanrecord_delete).performClick();
        // 1500 ms give the delete request time to finish and the list time to refresh before its
        // text and the server's count are checked.
        AppRun.run(1500);
        t = AppRun.text(list);
        assertTrue(t, t.contains("城市早新闻直播") && !t.contains("春季城市马拉松回看"));
        // The server agrees: page 1 with size 10 holds only the remaining favourite.
        assertEquals(1, WebServices.GetFavoriteList(MineTab.app(), "1", "10").size());

        // removing the last one shows the empty state
        MineTab.row(list, "城市早新闻直播").findViewById(R.id.btn_view_scanrecord_delete).performClick();
        AppRun.run(1500);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.rl_collec_null).getVisibility());
        assertEquals(0, WebServices.GetFavoriteList(MineTab.app(), "1", "10").size());
    }

    /** A favourite removed after two pages: pulling up still brings the one after them. */
    @Test
    public void removingOneKeepsThePagesComing() throws Exception {
        String[] me = MineTab.user(MineTab.nick("收藏者"));
        // 21 favourites make two full pages of 10 plus one left over for a third.
        for (int k = 0; k < 21; k++) {
            WebServices.AddFavorite(MineTab.app(), "gp" + k, "live", "1");
        }
        MineActivity mine = MineTab.start(me[0]);
        PullToRefreshListView pull = MineTab.open(mine, R.id.rl_mine_sc).findViewById(R.id.ll_collec);
        ListView list = pull.getRefreshableView();
        // Rows after the first load, counted with any header or footer views the ListView holds,
        // since getCount includes them.
        int shown = list.getCount();
        toEnd(list);
        Home.pull(pull, true);
        // Pulling up at the end loads the second page, so exactly ten more rows appear.
        assertEquals(shown + 10, list.getCount());

        View delete = null;
        // Walks the visible children until one has a delete button; children without one give null
        // and are passed over.
        for (int c = 0; delete == null; c++) {
            delete = list.getChildAt(c).findViewById(R.id.btn_view_scanrecord_delete);
        }
        delete.performClick();
        AppRun.run(1500);
        // Pages 1 and 2 together must now hold 20 of the 21 favourites.
        assertEquals(20, WebServices.GetFavoriteList(MineTab.app(), "1", "10").size() + WebServices.GetFavoriteList(MineTab.app(), "2", "10").size());
        toEnd(list);
        Home.pull(pull, true);
        // The list lost one row to the delete, so reaching shown + 10 again means the pull brought
        // exactly the one favourite left after the first two pages.
        assertEquals(shown + 10, list.getCount());
    }

    /** The user scrolls the list down to its last row. */
    private static void toEnd(ListView list) {
        // Selecting each position in turn, with 50 ms between, walks the list down so the last row
        // is shown before the pull.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            AppRun.run(50);
        }
    }
}
