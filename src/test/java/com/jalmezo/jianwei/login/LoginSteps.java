package com.jalmezo.jianwei.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.net.WebServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the account tests (login/ and mine/Personal*). */
public class LoginSteps {
    private static final Random RND = new Random();
    /**
     * Controllers of the activities opened through follow, so that resume can pause and resume
     * them. An activity not opened that way has no entry here.
     */
    private static final Map<Activity, ActivityController<?>> SHOWN = new WeakHashMap<>();

    /** A mobile number nobody has registered. */
    public static String newPhone() {
        // "139" followed by eight zero-padded digits. nextInt gives 0..99999999, so 42 becomes
        // "13900000042".
        return String.format("139%08d", RND.nextInt(100000000));
    }

    /** Registers a new account as the app does (SMS code, register) and stays logged in as it. */
    public static String account(String password) {
        AppRun.startServer();
        String mobile = newPhone();
        // The code has to be sent first so that smsCode(mobile) has one to return. "0" is the
        // result Register gives on success.
        WebServices.SendCodeByApi(RuntimeEnvironment.getApplication(), mobile, "0");
        assertEquals("0", WebServices.Register(RuntimeEnvironment.getApplication(), mobile, password,
                StandInServer.smsCode(mobile), "", "ANDROID"));
        return mobile;
    }

    /** The main screen as the start leaves it, switched to its Mine tab (mine(c) gives the tab). */
    public static ActivityController<MianActivity> mian() {
        ActivityController<MianActivity> c = Robolectric.buildActivity(MianActivity.class).setup();
        AppRun.run(500);
        c.get().findViewById(R.id.frame_tab_mine).performClick();
        AppRun.run(500);
        return c;
    }

    public static MineActivity mine(ActivityController<MianActivity> c) {
        // "2" is the id the Mine tab is kept under in the local activity manager. The cast fails
        // if that id holds another tab.
        return (MineActivity) c.get().getLocalActivityManager().getActivity("2");
    }

    /** The user comes back to the main screen (its Mine tab resumes). */
    public static void back(ActivityController<MianActivity> c) {
        c.pause().resume();
        AppRun.run(500);
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the app until done holds (at most 20 s of app time). */
    public static void until(BooleanSupplier done) {
        // done is checked before every 100 ms step, for at most 200 steps. On timeout this returns
        // quietly, so callers must assert the outcome themselves.
        for (int t = 0; t < 20000 && !done.getAsBoolean(); t += 100) {
            AppRun.run(100);
        }
    }

    /** Taps id on a and runs until a finishes or shows a toast. */
    public static void tap(final Activity a, int id) {
        // The count is taken before the click, so only a toast raised by this tap ends the wait.
        final int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        until(() -> a.isFinishing() || ShadowToast.shownToastCount() > n);
        // Gives the work that follows the finish or the toast 200 ms to complete.
        AppRun.run(200);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps id and returns the activity it started; resume(it) brings it back later. */
    public static Activity open(Activity a, int id) {
        a.findViewById(id).performClick();
        return follow(5000);
    }

    /** Runs until the app starts an activity (at most ms), then starts it; null if none. */
    static Activity follow(long ms) {
        ActivityController<? extends Activity> c = AppRun.next(ms);
        if (c == null) {
            return null;
        }
        SHOWN.put(c.get(), c);
        return c.get();
    }

    /** The user comes back to a (opened by open) from the screen above it. */
    public static void resume(Activity a) {
        // Throws NullPointerException for an activity that open or follow did not start.
        SHOWN.get(a).pause().resume();
        AppRun.run(300);
    }

    /** Runs until the app starts an activity (at most ms) and returns its intent, or null. */
    public static Intent started(long ms) {
        // The bound is inclusive, so started(0) looks at the queue once without running the app.
        // Each found intent is taken off the queue.
        for (int t = 0; t <= ms; t += 100) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) {
                return i;
            }
            AppRun.run(100);
        }
        return null;
    }

    /** On RegisterActivity1: types the phone, taps 获取验证码 and returns the code the SMS brought. */
    public static String sendCode(final Activity reg1, String phone) {
        type(reg1, R.id.et_redister1_phone, phone);
        final int n = ShadowToast.shownToastCount();
        reg1.findViewById(R.id.but_register1_verify).performClick();
        // The wait ends when the button turns to its "重新获取" countdown, or when a toast refuses the
        // number.
        until(() -> text(reg1, R.id.but_register1_verify).startsWith("重新获取") || ShadowToast.shownToastCount() > n);
        return StandInServer.smsCode(phone);
    }

    /** On RegisterActivity1: types the code, taps 下一步 and returns the activity it started (or null). */
    public static Activity next(Activity reg1, String code) {
        type(reg1, R.id.et_redister1_verify, code);
        tap(reg1, R.id.btn_register1_next);
        // null when the code is refused, because no activity starts within 500 ms.
        return follow(500);
    }

    /** On RegisterActivity2: types the password and taps 完成. */
    public static void password(Activity reg2, String pwd) {
        type(reg2, R.id.et_register2_pwd, pwd);
        tap(reg2, R.id.btn_register2_finish);
    }
}
