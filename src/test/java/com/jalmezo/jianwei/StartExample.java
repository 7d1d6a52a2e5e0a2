/*
 * Runs the app from its manifest launcher activity against the server that AppRun.startServer
 * brings up, after granting the permissions the app asks for. It accepts a start dialog if one is
 * showing. It then follows each activity the app starts until MianActivity is reached or none
 * starts within 15 seconds of app time. Every screen goes through show, which prints its text and
 * saves its picture.
 */
package com.jalmezo.jianwei;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test suite): launches the manifest's launcher activity against the
 * stand-in server, follows each activity the app starts, prints each screen's text and saves its
 * picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartExample {

    /**
     * Counts the screens shown, so the printed headings and saved file names are numbered in
     * order.
     */
    private int n;

    private void show(String name, View v) {
        n++;
        System.out.println("==== " + n + " " + name + " ====\n" + AppRun.text(v));
        AppRun.save(v, n + "-" + name);
    }

    @Test
    public void start() throws Exception {
        AppRun.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Constant.permissionManifest);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The 300 ms run that follows
        // lets posted work draw the first screen.
        Activity activity = Robolectric.buildActivity(c, launch).setup().get();
        AppRun.run(300);
        show(c.getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = AppRun.dialog();
        if (dialog != null) {
            show(c.getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            System.out.println("(the user taps 同意)");
            dialog.findViewById(R.id.btn_enter).performClick();
        }
        // The loop ends at MianActivity or when follow returns null. The last screen is then shown
        // again after 3 more seconds, so delayed loading appears in it.
        while (!(activity instanceof MianActivity)) {
            Activity next = AppRun.follow(15000);
            if (next == null) {
                break;
            }
            activity = next;
            AppRun.run(300);
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        }
        AppRun.run(3000);
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }
}
