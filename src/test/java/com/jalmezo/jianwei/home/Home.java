package com.jalmezo.jianwei.home;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.start.Start;
import com.jalmezo.jianwei.modle.LiveApplyModle;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.modle.NewLiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.util.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The way from the launcher to the home tab, lives made through the app's server calls, and taps on lists. */
public class Home {
    /** The main screen (tab host) of the last start(). */
    public static MianActivity main;

    /**
     * Every helper here talks to the Robolectric application, so server calls and started intents
     * all go through one context.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher (privacy accepted) and returns the home tab once its lists loaded. */
    public static HomePageActivity start() throws Exception {
        // The tab host keeps its tabs by id; "1" is the home tab, and the cast fails if the tab
        // ids change.
        main = Start.launch();
        return (HomePageActivity) main.getLocalActivityManager().getActivity("1");
    }

    /**
     * A live titled title, applied for and approved by the reviewer account through the app's calls
     * (it is then listed as a trailer); the signed-in state is dropped again. Returns its id.
     */
    public static String newLive(String title) {
        AppRun.startServer();
        // Applying and passing both run as the REVIEWER account of LiveSteps; "0" is the server's
        // success code for each call.
        assertEquals("0", WebServices.IsLogin(app(), "13800000003", "123456", "", "ANDROID"));
        LiveApplyModle m = new LiveApplyModle();
        m.title = title;
        // A fixed start time far ahead, so the approved live stays a trailer whenever the test
        // runs.
        m.start_time = "2030-01-01 10:00";
        m.address = "演播室";
        m.intro = "";
        m.user_ids = "8";
        assertEquals("0", WebServices.addlive(app(), m));
        String id = null;
        // Only the first page of 10 is searched; if the title is not there, id stays null and
        // passLive is sent null. Callers make titles unique so that at most one row matches.
        for (LiveModle l : WebServices.getOwnerApplyList(app(), "1", "10")) {
            if (title.equals(l.title)) {
                id = l.id;
            }
        }
        assertEquals("0", WebServices.passLive(app(), id));
        // Signing out again lets a later start() begin from the launcher like a fresh user.
        AppConfig.getInstance().configReset();
        return id;
    }

    /** How many lives List_details/getLiveList has in all. */
    public static int liveCount() {
        int n = 0;
        // Pages are read until one is short. For example, 23 lives come back as 10 + 10 + 3. With
        // an exact multiple of 10, one more empty page is fetched.
        for (int p = 1; ; p++) {
            List<NewLiveModle> l = WebServices.GetLiveList(app(), "" + p, "10");
            n += l.size();
            if (l.size() < 10) {
                return n;
            }
        }
    }

    /** The next activity the app started (null if none), forgetting it. */
    public static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The shown row of list that reads text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in\n" + AppRun.text(list));
    }

    /** Taps view id in the shown row of list that reads text, and returns the intent it started. */
    public static Intent tap(ViewGroup list, String text, int id) {
        // Discards intents queued earlier, so the assertion below sees only what this tap started.
        started();
        row(list, text).findViewById(id).performClick();
        AppRun.run(200);
        Intent in = started();
        assertNotNull("nothing started by " + text, in);
        return in;
    }

    /** The user drags the list down from its top (refresh) or up at its end (next page). */
    public static void pull(PullToRefreshAdapterViewBase<? extends AbsListView> v, boolean up) {
        AbsListView list = v.getRefreshableView();
        // The pull only counts at the list's edge, so the list is scrolled there first and given
        // 300 ms to lay out.
        list.setSelection(up ? list.getCount() - 1 : 0);
        AppRun.run(300);
        // The drag runs from the middle to the bottom or top edge. For example, with a height of
        // 1000, y goes from 500 to 1000 (down) or to 0 (up).
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = (up ? -1 : 1) * v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, then the release at 120 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // 3 s lets the refresh or next-page request and its rebinding finish.
        AppRun.run(3000);
    }

    /**
     * The intent that opens LiveRoom must carry the live's group and id, and some picture URL.
     */
    public static void assertLiveRoom(Intent in, String groupId, String liveId) {
        assertEquals("com.jalmezo.jianwei.activity.watch.LiveRoom", in.getComponent().getClassName());
        assertEquals(groupId, in.getStringExtra("group_id"));
        assertEquals(liveId, in.getStringExtra("liveId"));
        assertNotNull(in.getStringExtra("pic_url"));
    }
}
