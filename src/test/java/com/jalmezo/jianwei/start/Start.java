package com.jalmezo.jianwei.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.main.SplashActivity;
import com.jalmezo.jianwei.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The app started from its launcher, as the user starts it. */
public class Start {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity, created as the launcher starts it. */
    static SplashActivity splash() {
        // The server must run before the splash, since the notice comes with the server's answer.
        AppRun.startServer();
        // The same intent the launcher sends.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AppRun.run(300);
        return s;
    }

    /** Runs until the privacy notice shows (it comes with the server's answer) or the splash has moved on. */
    static Dialog notice() {
        // Waits up to 5000 ms in 100 ms steps; a started activity ends the wait early, as on a
        // start with no notice.
        for (int t = 0; t < 5000 && AppRun.dialog() == null && shadowOf(app()).peekNextStartedActivity() == null; t += 100) {
            AppRun.run(100);
        }
        return AppRun.dialog();
    }

    /** Starts the app with its permissions granted, accepts the notice if shown; returns MianActivity. */
    public static MianActivity launch() {
        // Granted before the splash, so no permission prompt holds the start.
        shadowOf(app()).grantPermissions(Constant.permissionManifest);
        Activity a = splash();
        if (notice() != null) {
            AppRun.dialog().findViewById(R.id.btn_enter).performClick();
        }
        // Follows splash to ad to main screen, up to 15000 ms each; if nothing starts, a is null
        // and null is returned.
        while (a != null && !(a instanceof MianActivity)) {
            a = AppRun.follow(15000);
        }
        AppRun.run(2000);
        return (MianActivity) a;
    }
}
