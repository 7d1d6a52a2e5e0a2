/*
 * Checks the notice list reached from the Mine tab against the read flags the server keeps. A
 * fresh user first sees both titled notices unread. One is marked read from its row menu and the
 * other is opened with an item click, and each step is checked on screen and through
 * GetBroadcastList. Reopening the list from Mine then shows both as read, so the state comes from
 * the server and not only from the old list's views.
 */
package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.modle.BroadcastModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The notices, one marked read from its row, one read by opening it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class NoticesTest {
    static final String RULES = "关于规范直播申请的通知", UPGRADE = "见微客户端升级说明";

    /**
     * Asks the server for up to 50 notices with the saved token and returns the isRead of the one
     * titled title. The asserts below read 1 as read and 0 as unread, and a title not in the list
     * fails the test.
     */
    static int isRead(String title) {
        for (Object o : WebServices.GetBroadcastList(MineTab.app(), AppConfig.getInstance().readConfig("userToken", ""), "50")) {
            if (((BroadcastModle) o).title.equals(title)) {
                return ((BroadcastModle) o).isRead;
            }
        }
        throw new AssertionError("no notice " + title);
    }

    /** The row menu's label: 标为已读 or 已读. */
    static String mark(ListView list, String title) {
        return ((TextView) MineTab.row(list, title).findViewById(R.id.tv_menu_yd)).getText().toString();
    }

    @Test
    public void noticesMarkedRead() throws Exception {
        MineActivity mine = MineTab.start(MineTab.user(MineTab.nick("读者"))[0]);
        Activity notices = MineTab.open(mine, R.id.rl_mine_gg);
        ListView list = notices.findViewById(R.id.dd_broadcast_list);
        assertEquals("标为已读", mark(list, UPGRADE));
        assertEquals("标为已读", mark(list, RULES));

        MineTab.row(list, UPGRADE).findViewById(R.id.ll_menu_yd).performClick();
        AppRun.run(1500);
        assertEquals("已读", mark(list, UPGRADE));
        assertEquals(1, isRead(UPGRADE));
        assertEquals(0, isRead(RULES));

        View rules = MineTab.row(list, RULES);
        // performItemClick needs the adapter position and item id of the shown row, so both are
        // looked up from the view and not assumed.
        int pos = list.getPositionForView(rules);
        list.performItemClick(rules, pos, list.getItemIdAtPosition(pos));
        Activity content = AppRun.follow(1000);
        AppRun.run(1500);
        String t = MineTab.text(content);
        assertTrue(t, t.contains(RULES) && t.contains("直播申请请至少提前一天提交"));
        assertEquals(1, isRead(RULES));

        // opened again, the list shows both read
        notices = MineTab.open(mine, R.id.rl_mine_gg);
        list = notices.findViewById(R.id.dd_broadcast_list);
        assertEquals("已读", mark(list, RULES));
        assertEquals("已读", mark(list, UPGRADE));
    }
}
