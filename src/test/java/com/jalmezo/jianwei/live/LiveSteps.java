package com.jalmezo.jianwei.live;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.modle.LiveApplyModle;
import com.jalmezo.jianwei.modle.LiveModle;
import com.jalmezo.jianwei.net.WebServices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the live and grading tests share: log in, open the Mine tab, follow screens, hand back results. */
public class LiveSteps {
    public static final String REPORTER = "13800000002", REVIEWER = "13800000003";
    /**
     * Controllers of the screens open() started, so back() and close() can drive their lifecycle;
     * both work only on such screens. Weak keys let ended screens be collected.
     */
    private static final Map<Activity, ActivityController<?>> SHOWN = new WeakHashMap<>();

    /** Logs in on LoginActivity, starts the main screen and returns its Mine tab. */
    public static Activity mine(String mobile) {
        login(mobile);
        // Each call builds a new main screen for the account just signed in.
        MianActivity main = Robolectric.buildActivity(MianActivity.class).setup().get();
        main.findViewById(R.id.frame_tab_mine).performClick();
        AppRun.run(500);
        // Drops the intents queued while the main screen started, so the next open() sees only
        // later ones.
        drain();
        // Tab id "2" is the Mine tab.
        return ((TabActivity) main).getLocalActivityManager().getActivity("2");
    }

    /** Logs in on LoginActivity (another user of the app, or the same user on another phone). */
    public static void login(String mobile) {
        assertTrue(AppRun.login(mobile, "123456"));
    }

    /** Forgets the activities started so far. */
    public static void drain() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // skip
        }
    }

    /** Runs until the app starts an activity of class c (others it starts are skipped), then starts it. */
    public static <T extends Activity> T open(Class<T> c) {
        Application app = RuntimeEnvironment.getApplication();
        // Up to 15 s of app time in 100 ms steps, that is 150 rounds.
        for (int t = 0; t < 15000; t += 100) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component, or for other classes, are taken from the queue and
                // lost.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(c.getName())) {
                    ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
                    SHOWN.put(ac.get(), ac);
                    // 500 ms for the new screen's first requests.
                    AppRun.run(500);
                    return ac.get();
                }
            }
            AppRun.run(100);
        }
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    /** The user comes back to a from a screen above it. */
    public static void back(Activity a) {
        // A pause and resume is enough for screens that reload in onResume.
        SHOWN.get(a).pause().resume();
        AppRun.run(1000);
    }

    /** The finished screen a goes away as the system would end it. */
    public static void close(Activity a) {
        // Used after the app has finished a; only the system's teardown remains.
        SHOWN.get(a).pause().stop().destroy();
        AppRun.run(1000);
    }

    /** Hands the finished child's result to caller as the system would. */
    public static void result(Activity caller, Activity child) {
        AppRun.result(caller, child);
        AppRun.run(300);
    }

    /** Clicks a view of a and lets the app work for ms. */
    public static void click(Activity a, int id, long ms) {
        a.findViewById(id).performClick();
        AppRun.run(ms);
    }

    /**
     * Scrolls the list until a row whose text contains s shows (at its end the user pulls up for
     * the next page, where the list has pages); that row, or null.
     */
    public static android.view.View row(ListView lv, String s) {
        // p runs up to the current count, which is re-read each time, so rows a pull-up appended
        // are scanned too.
        for (int p = 0; p <= lv.getCount(); p++) {
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (AppRun.text(lv.getChildAt(i)).contains(s)) {
                    return lv.getChildAt(i);
                }
            }
            // The list sits inside the pull-to-refresh wrapper somewhere up its parents; lists
            // without one are only scrolled.
            android.view.ViewParent pull = lv.getParent();
            while (pull != null && !(pull instanceof PullToRefreshListView)) {
                pull = pull.getParent();
            }
            // Only at the last position, so each pass over a page pulls once.
            if (p == lv.getCount() - 1 && pull != null) {
                pullUp((PullToRefreshListView) pull);
            }
            lv.setSelection(p + 1);
            AppRun.run(50);
        }
        return null;
    }

    /** The user drags the list up at its end. */
    static void pullUp(PullToRefreshListView v) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves from the middle up to the top edge, 10 ms apart.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - y * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 0, 0));
        // 3 s for the next page to load.
        AppRun.run(3000);
    }

    /** The text of the row that contains s, or "" when the list has none. */
    public static String rowText(Activity list, String s) {
        android.view.View v = row(rows(list), s);
        return v == null ? "" : AppRun.text(v);
    }

    /** Scrolls the list to the row whose text contains s, and taps it. */
    public static void tapRow(ListView lv, String s) {
        android.view.View v = row(lv, s);
        if (v == null) {
            throw new AssertionError("no row with " + s);
        }
        // The adapter position of the shown row is passed, so header rows do not shift the item
        // clicked.
        lv.performItemClick(v, lv.getPositionForView(v), 0);
        AppRun.run(300);
    }

    /** The list of a live list screen (LiveApplyActivity, MyLiveListActivity, the grading lists). */
    public static ListView rows(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_mylivelist_content)).getRefreshableView();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String screen(Activity a) {
        return AppRun.text(a.getWindow().getDecorView());
    }

    /** A start time as the form sends it, minutes from now. */
    public static String at(int minutes) {
        // The format drops seconds. For example, at(-1) is the previous whole minute, a start
        // already past.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** Setup: the logged-in reporter applies through the app's web call; returns the live's id. */
    public static String addLive(String title, String start, String userIds) {
        Application app = RuntimeEnvironment.getApplication();
        LiveApplyModle m = new LiveApplyModle();
        m.title = title;
        m.start_time = start;
        m.address = "市民中心";
        m.intro = "";
        m.user_ids = userIds;
        assertEquals("0", WebServices.addlive(app, m));
        // Only the first page of 10 is searched, which holds a just-added application.
        for (LiveModle l : WebServices.getOwnerApplyList(app, "1", "10")) {
            if (title.equals(l.title)) {
                return l.id;
            }
        }
        throw new AssertionError("not listed: " + title);
    }

    /** Setup: the reviewer opens the application and passes it. */
    public static void pass(String id) {
        login(REVIEWER);
        Application app = RuntimeEnvironment.getApplication();
        // The reviewer opens the application before passing it, the same order as on the phone.
        WebServices.liveInfo(app, id);
        assertEquals("0", WebServices.passLive(app, id));
    }
}
