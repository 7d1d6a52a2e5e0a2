package com.jalmezo.jianwei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start example: the stand-in server, the main looper run as a
 * device runs it, the activities the app starts, and what a screen shows.
 */
public class AppRun {

    public static void startServer() {
        StandInServer.start();
    }

    /** Runs the main looper for ms of app time while the app's background threads work. */
    public static void run(long ms) {
        // Each 50 ms step of app time sleeps 5 ms of real time first, so background threads can
        // post their results before the looper is idled. Steps are whole: run(120) idles three
        // steps, 150 ms of app time, in about 15 ms of wall time.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the run early, with less app time run than asked.
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until the app has started an activity (or ms of app time passed) and starts it. */
    public static Activity follow(long ms) {
        ActivityController<? extends Activity> c = next(ms);
        return c == null ? null : c.get();
    }

    /** As follow, keeping the started activity's controller; null if none was started. */
    public static ActivityController<? extends Activity> next(long ms) {
        // It checks before running, so an activity that was already started is taken at once.
        // next(1000) checks 11 times, at 0, 100 … 1000 ms.
        for (long t = 0; t <= ms; t += 100) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component, such as an implicit one, is taken off the queue and not
            // started.
            if (intent != null && intent.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    // setup() runs create, start, postCreate, resume and visible, as the system
                    // would.
                    return Robolectric.buildActivity(c, intent).setup();
                } catch (ClassNotFoundException e) {
                    // A component class that cannot be loaded is a setup error, not a null result.
                    throw new IllegalStateException(e);
                }
            }
            run(100);
        }
        return null;
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; a dismissed one counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the shown TextViews (buttons and fields included), one a line. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view is skipped along with all its children, so other tabs and gone panels add
        // no text.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            // An empty field gives its hint instead, so an unfilled form still shows its labels.
            // The hint may be null.
            if (s.length() == 0) {
                s = ((TextView) v).getHint();
            }
            if (s != null && s.length() > 0) {
                sb.append(s).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Saves what the view draws as target/screens/name.png. */
    public static void save(View v, String name) {
        // A view that has not been laid out is skipped, since a bitmap needs a width and height
        // above zero.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the JVM's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in as the user does on LoginActivity: types mobile and password and taps 登录. An earlier
     * login is dropped first (config reset, as after 注销登录). True when the screen closed with
     * result 10; config then holds userToken, userId, reporterId, showGrade ... of that account. A
     * refused login returns false at its toast.
     */
    public static boolean login(String mobile, String password) {
        startServer();
        // The reset comes before LoginActivity is built, so the screen never sees the earlier
        // account.
        com.jalmezo.jianwei.util.AppConfig.getInstance().configReset();
        Activity a = Robolectric.buildActivity(com.jalmezo.jianwei.activity.login.LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_login_name)).setText(mobile);
        ((TextView) a.findViewById(R.id.et_login_pwd)).setText(password);
        // The count is taken before the tap, so only a toast from this attempt ends the wait.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        a.findViewById(R.id.btn_login_login).performClick();
        // Waits up to 15000 ms of app time for the screen to close or a new toast to appear.
        for (int t = 0; t < 15000 && !a.isFinishing() && org.robolectric.shadows.ShadowToast.shownToastCount() == toasts; t += 100) {
            run(100);
        }
        return a.isFinishing() && shadowOf(a).getResultCode() == 10;
    }

    /** Creates and starts the next service the app started (as the system would), or null. */
    public static android.app.Service service() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // Flags 0 and start id 1, as for a service's first start.
            return Robolectric.buildService(c, intent).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result a finished child activity set to the caller that started it for a result. */
    public static void result(Activity caller, Activity child) {
        // The child's own intent is passed because the caller looks up its request code by the
        // intent it started. The child must therefore be built with that intent.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
