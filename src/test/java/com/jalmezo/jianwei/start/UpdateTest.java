/*
 * Robolectric tests of the update check at launch. The server's version record is swapped through
 * StandInServer.admin, and the app is started with Start.launch. The ActivityUpdateDialog that
 * opens is answered by handing the dialog's result back to HomePageActivity with receiveResult. An
 * accepted update starts DownLoadService with the record's downUrl, and the tests then wait for
 * the installer intent or for the progress notifications to clear. Each admin call returns the
 * record it replaced, which is put back in finally, because sameVersionOnServerOffersNoUpdate
 * depends on the server's own record.
 */
package com.jalmezo.jianwei.start;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.service.DownLoadService;
import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.view.ActivityUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Publishes version 4.6.0 with the given isForce flag (1 forces the update, 0 leaves it
     * optional) and the default package address.
     */
    private static String release(int isForce) {
        return release(isForce, "4.6.0");
    }

    private static String release(int isForce, String appVersion) {
        return release(isForce, appVersion, "http://cdn.viewpointtv.example/jianwei.apk");
    }

    /**
     * Sets the server's Android version record and returns the one it replaced, for the caller to
     * restore.
     */
    private static String release(int isForce, String appVersion, String downUrl) {
        return StandInServer.admin("version", "{\"deviceType\": \"Android\", \"isForce\": " + isForce + ", \"downUrl\":"
                + " \"" + downUrl + "\", \"intro\": \"修复了已知问题\", \"appVersion\": \"" + appVersion + "\"}");
    }

    /** The app's package as built: what the stand-in cdn serves as jianwei.apk. */
    private static File builtPackage() throws Exception {
        // The build's test_config.properties on the test classpath names the package built for
        // this run under android_resource_apk.
        Properties p = new Properties();
        try (InputStream in = UpdateTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            p.load(in);
        }
        return new File(p.getProperty("android_resource_apk"));
    }

    @Test
    public void newerVersionIsOfferedAndAffirmDownloadsAndHandsToInstaller() throws Exception {
        String old = release(0);
        try {
            MianActivity mian = Start.launch();
            HomePageActivity home = (HomePageActivity) mian.getCurrentActivity();
            // peek, not get, so the same intent is still queued for AppRun.follow(0) to open; the
            // copy kept here is what receiveResult needs.
            Intent ask = shadowOf(Start.app()).peekNextStartedActivity();
            Activity dialog = AppRun.follow(0);
            assertTrue(dialog instanceof ActivityUpdateDialog);
            // The dialog's text in order: title with the version, the intro, then the cancel and
            // upgrade buttons, each ending in a newline.
            assertEquals("更新见微4.6.0\n修复了已知问题\n取消\n升级\n", AppRun.text(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.rl_dialog_affirm).performClick();
            // Robolectric does not deliver a finished activity's result by itself, so the dialog's
            // code and intent are handed to the home tab here.
            shadowOf(home).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            Intent start = shadowOf(Start.app()).getNextStartedService();
            assertEquals(DownLoadService.class.getName(), start.getComponent().getClassName());
            assertEquals("http://cdn.viewpointtv.example/jianwei.apk", start.getStringExtra("downUrl"));

            // host: the app is installed signed with a key, and the package parser (which Robolectric
            // can't run on signatures) finds the downloaded package signed with the same key
            PackageManager pm = Start.app().getPackageManager();
            // Any bytes serve as the key, as long as the installed app and the downloaded package
            // carry the same one.
            Signature key = new Signature(new byte[]{1, 2, 3});
            shadowOf(pm).getInternalMutablePackageInfo(Start.app().getPackageName()).signatures = new Signature[]{key};
            // The service saves the package as Photo_JW/jianwei.apk under external storage, so the
            // parsed info is registered for that path.
            File apk = new File(Environment.getExternalStorageDirectory(), "Photo_JW/jianwei.apk");
            // Parsing the real built package gives a PackageInfo with the app's own package
            // details; only the signatures are added to it.
            PackageInfo parsed = pm.getPackageArchiveInfo(builtPackage().getPath(), 0);
            parsed.signatures = new Signature[]{key};
            shadowOf(pm).setPackageArchiveInfo(apk.getPath(), parsed);

            // startCommand(0, 1) starts the service with no flags and start id 1, running the
            // download from the intent captured above.
            Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
            Intent install = null;
            // Polls for up to 10000 ms in steps of 100, stopping at the first started activity,
            // which must be the installer intent.
            for (int t = 0; t < 10000 && install == null; t += 100) {
                AppRun.run(100);
                install = shadowOf(Start.app()).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // the installer gets the package through the app's FileProvider: a file:// Uri is refused at targetSdk 34
            assertEquals(FileProvider.getUriForFile(Start.app(), "com.jalmezo.jianwei.provider", apk), install.getData());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The saved file must have the built package's byte count, so the whole body was
            // written.
            assertEquals(builtPackage().length(), apk.length());
            // IsAppServer must read false after the handover; the default true passed to
            // readConfig would show if it were never written.
            assertFalse(AppConfig.getInstance().readConfig("IsAppServer", true));
        } finally {
            // Restored even when an assertion fails, since later launches read the same server.
            StandInServer.admin("version", old);
        }
    }

    @Test
    public void failedDownloadLeavesNoProgressBehind() {
        // nothing listens on port 9: the download fails with a network error
        String old = release(0, "4.6.0", "http://cdn.viewpointtv.example:9/jianwei.apk");
        // The notification shadow is taken before the launch so its count can be watched while the
        // download fails.
        ShadowNotificationManager notices = shadowOf((NotificationManager) Start.app().getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            HomePageActivity home = (HomePageActivity) Start.launch().getCurrentActivity();
            Intent ask = shadowOf(Start.app()).peekNextStartedActivity();
            Activity dialog = AppRun.follow(0);
            dialog.findViewById(R.id.rl_dialog_affirm).performClick();
            shadowOf(home).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            Intent start = shadowOf(Start.app()).getNextStartedService();
            Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
            // Waits up to 10000 ms for every download notification to be removed; the assert after
            // the loop fails if any remain.
            for (int t = 0; t < 10000 && notices.size() > 0; t += 100) {
                AppRun.run(100);
            }
            assertEquals(0, notices.size());
        } finally {
            StandInServer.admin("version", old);
        }
        // a new launch image: the app started again downloads it, and the failed update's progress stays gone
        old = StandInServer.admin("launch", "{\"isValid\": 1, \"adUrl\": \"\", \"launchType\": 2,"
                + " \"launchUrl\": \"http://cdn.viewpoint.example/live1.png\", \"liveId\": \"1\", \"isShowSkip\": 1, \"skipTime\": 3}");
        try {
            // This launch downloads the new launch image. The notification list must stay empty
            // through it, so the failed update's progress does not come back.
            Start.launch();
            AppRun.run(1000);
            // A saved launchUrl shows the launch image record was taken up.
            assertEquals("http://cdn.viewpoint.example/live1.png", AppConfig.getInstance().readConfig("launchUrl", ""));
            assertEquals(0, notices.size());
        } finally {
            StandInServer.admin("launch", old);
        }
    }

    @Test
    public void newerVersionWithFewerPartsIsOffered() {
        // A version with two parts, against the three of 4.6.0, must still compare as newer and be
        // offered.
        String old = release(0, "5.0");
        try {
            Start.launch();
            assertTrue(AppRun.follow(0) instanceof ActivityUpdateDialog);
        } finally {
            StandInServer.admin("version", old);
        }
    }

    @Test
    public void downloadRestartedWithoutItsIntentStops() {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        // A null intent with START_FLAG_RETRY must make the service return START_NOT_STICKY, so
        // the system does not restart it again.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 1));
    }

    @Test
    public void sameVersionOnServerOffersNoUpdate() {
        // With the server's record left as it is, no dialog starts, and appDownUrl is written as
        // empty; the default x would show if it were never written.
        Start.launch();
        AppRun.run(1000);
        assertNull(shadowOf(Start.app()).getNextStartedActivity());
        assertEquals("", AppConfig.getInstance().readConfig("appDownUrl", "x"));
    }

    @Test
    public void forcedUpdateLeftByBackClosesTheApp() {
        // isForce 1 makes the dialog offer 退出 (exit) in place of 取消 beside the upgrade button.
        String old = release(1);
        try {
            HomePageActivity home = (HomePageActivity) Start.launch().getCurrentActivity();
            Intent ask = shadowOf(Start.app()).peekNextStartedActivity();
            Activity dialog = AppRun.follow(0);
            assertTrue(AppRun.text(dialog.getWindow().getDecorView()).contains("退出\n升级"));
            // Back on a forced dialog finishes it with a result that makes the home tab finish
            // too.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(dialog.isFinishing());
            shadowOf(home).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            // the home tab closes, and with it (on a device) MianActivity, its parent
            assertTrue(home.isFinishing());
        } finally {
            StandInServer.admin("version", old);
        }
    }
}
