package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.start.Start;
import com.jalmezo.jianwei.util.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The way from the launcher to the Mine tab, and test data made through the app's own server calls. */
class MineTab {
    /**
     * Shared by every test in the process, so mobiles and nicknames vary between runs.
     */
    private static final Random RND = new Random();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new account, registered as the app does it (SMS code, register), named nick; returns {mobile, userId}. */
    static String[] user(String nick) {
        AppRun.startServer();
        // "166" plus eight zero-padded digits makes an eleven-digit mobile, for example
        // 16600012345.
        String mobile = String.format("166%08d", RND.nextInt(100000000));
        WebServices.SendCodeByApi(app(), mobile, "0");
        assertEquals("0", WebServices.Register(app(), mobile, "123456", StandInServer.smsCode(mobile), "", "ANDROID"));
        assertEquals("0", WebServices.EditNickName(app(), nick));
        // Registering leaves the new account signed in, so EditNickName and this userId are both
        // the new account's.
        return new String[]{mobile, AppConfig.getInstance().readConfig("userId", "")};
    }

    static String nick(String s) {
        // The suffix is 0 to 999999, for example 粉丝42. Repeated runs then rarely share a nickname.
        return s + RND.nextInt(1000000);
    }

    /** Logs in as mobile (unless null), starts the app from its launcher and opens the Mine tab. */
    static MineActivity start(String mobile) throws Exception {
        AppRun.startServer();
        // A null mobile keeps whatever session is already stored.
        if (mobile != null && !AppRun.login(mobile, "123456")) {
            throw new AssertionError("login " + mobile);
        }
        MianActivity a = Start.launch();
        a.findViewById(R.id.frame_tab_mine).performClick();
        AppRun.run(500);
        // The Mine tab's activity is hosted under id "2" in the main screen's
        // LocalActivityManager.
        return (MineActivity) a.getLocalActivityManager().getActivity("2");
    }

    /** Taps the view of id in a and returns the screen it started, once it has loaded. */
    static Activity open(Activity a, int id) {
        a.findViewById(id).performClick();
        Activity next = AppRun.follow(3000);
        AppRun.run(1500);
        return next;
    }

    /** Delivers child's result to parent, as the system does when child finishes. */
    static void result(Activity parent, Activity child) {
        // The child's own intent is passed back as the request, so the parent sees the request
        // code it used.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.run(1500);
    }

    static String text(Activity a) {
        return AppRun.text(a.getWindow().getDecorView());
    }

    /** The shown row (a child of list) that holds a TextView reading s. */
    static View row(ViewGroup list, String s) {
        // Only rows currently laid out are children. A row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), s)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + s + " in\n" + AppRun.text(list));
    }

    private static boolean holds(View v, String s) {
        // The text must match exactly. A TextView that only contains s does not count.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
