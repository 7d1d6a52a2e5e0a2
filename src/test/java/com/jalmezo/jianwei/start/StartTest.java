/*
 * Drives the app's first and later starts under Robolectric: the privacy notice and its two links,
 * the runtime permission prompt, the move from the splash to the main screen, the exit question on
 * back, and a launch picture with its skip countdown. Every test begins with Start.splash or
 * Start.launch, which bring the server and the splash up. The helpers tapLink, answer and back
 * play the user's or the system's side of a link, the permission prompt and the back key, and read
 * what the app started from the application shadow's queue of started activities. The test that
 * changes the server's launch setting puts the old value back in a finally block, so later tests
 * see it unchanged.
 */
package com.jalmezo.jianwei.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.home.HomePageActivity;
import com.jalmezo.jianwei.activity.main.AdActivity;
import com.jalmezo.jianwei.activity.main.MianActivity;
import com.jalmezo.jianwei.activity.main.ModUserWebActivity;
import com.jalmezo.jianwei.activity.main.SplashActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;
import com.jalmezo.jianwei.activity.upload.Upload;
import com.jalmezo.jianwei.view.ActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Fires the first ClickableSpan covering the first occurrence of key, as a tap on that word
     * would. The link is expected to start an activity, so the next started intent is returned and
     * taken off the queue.
     */
    private static Intent tapLink(TextView tv, String key) {
        Spanned s = (Spanned) tv.getText();
        int at = s.toString().indexOf(key);
        s.getSpans(at, at + key.length(), ClickableSpan.class)[0].onClick(tv);
        return shadowOf(Start.app()).getNextStartedActivity();
    }

    /** The system's permission prompt answered for every permission the splash asked for. */
    private static void answer(SplashActivity splash, int result) {
        // The splash's last request; its code and permissions are echoed back, so the activity
        // sees an answer to exactly what it asked.
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Robolectric records a permission request as a started activity with this action. Reading
        // it here also removes it, so the next started activity the test sees is the app's own.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(Start.app()).getNextStartedActivity().getAction());
        // One result per asked permission, all the same value.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        // Granting in the shadow as well keeps later permission checks in line with the answer; on
        // denial the shadow's state is left as it was.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(Start.app()).grantPermissions(asked.requestedPermissions);
        }
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @Test
    public void firstStartShowsNoticeAsksPermissionsAndOpensMainScreen() {
        // A fresh start with no notice accepted yet, so notice() must return the dialog.
        SplashActivity splash = Start.splash();
        Dialog d = Start.notice();
        TextView tips = d.findViewById(R.id.tv_privacy_tips);
        assertTrue(tips.getText().toString().startsWith("欢迎使用见微！我们依据最新的法律要求"));
        // Each link opens the in-app web screen, with the page's address and title as extras.
        Intent web = tapLink(tips, "《用户协议》");
        assertEquals(ModUserWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mobile.host.example/agreement.html", web.getStringExtra("url"));
        assertEquals("用户协议", web.getStringExtra("title"));
        web = tapLink(tips, "《隐私政策》");
        assertEquals("http://mobile.host.example/privacy.html", web.getStringExtra("url"));
        assertEquals("隐私政策", web.getStringExtra("title"));

        // Accepting closes the notice; the splash then asks for permissions, which answer()
        // expects to find.
        d.findViewById(R.id.btn_enter).performClick();
        assertFalse(d.isShowing());
        answer(splash, PackageManager.PERMISSION_GRANTED);
        AppRun.run(500);
        // Right after the answer nothing has been started yet; the main screen follows within the
        // next second.
        assertNull(shadowOf(Start.app()).peekNextStartedActivity());
        Activity a = AppRun.follow(1000);
        assertTrue(a instanceof MianActivity);
        MianActivity mian = (MianActivity) a;
        AppRun.run(2000);
        // Once the main screen has run, the splash is finishing and the home tab is the activity
        // shown.
        assertTrue(splash.isFinishing());
        assertTrue(mian.getCurrentActivity() instanceof HomePageActivity);
        assertTrue(AppRun.text(mian.getWindow().getDecorView()).contains("城市早新闻直播"));

        // The Mine tab is hosted inside Mian, while the upload tab starts Upload as an activity of
        // its own, marked with TAG "mian".
        mian.findViewById(R.id.frame_tab_mine).performClick();
        AppRun.run(1000);
        assertTrue(mian.getCurrentActivity() instanceof MineActivity);
        mian.findViewById(R.id.frame_tab_upload).performClick();
        Intent up = shadowOf(Start.app()).getNextStartedActivity();
        assertEquals(Upload.class.getName(), up.getComponent().getClassName());
        assertEquals("mian", up.getStringExtra("TAG"));
    }

    /** Back (down and up) on the main screen asks in its tab, leaving both open; the answer goes back to the tab. */
    private static void back(MianActivity mian, int answer) {
        // Taken before the key is sent, so the dialog's answer can be delivered to this tab
        // afterwards.
        Activity tab = mian.getCurrentActivity();
        // the key reaches the tab through the focus in it, which TabHost gives the shown tab on a device
        tab.getWindow().getDecorView().requestFocus();
        // Both halves of the press go through Mian's dispatch, as on a device.
        mian.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mian.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back alone must close nothing; the app asks first.
        assertFalse(tab.isFinishing() || mian.isFinishing());
        // peek leaves the intent in the queue so follow can build the dialog from it; the intent
        // is kept to return the result against.
        Intent ask = shadowOf(Start.app()).peekNextStartedActivity();
        Activity dialog = AppRun.follow(0);
        assertTrue(dialog instanceof ActivityDialog);
        assertTrue(AppRun.text(dialog.getWindow().getDecorView()).contains("确定要退出见微吗？"));
        dialog.findViewById(answer).performClick();
        // Hands the dialog's result code and intent to the tab as the reply to its request, as the
        // system does when a started activity finishes.
        shadowOf(tab).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void backOnHomeAsksAndAffirmLeavesTheApp() {
        // Cancel on the Mine tab leaves both open; affirm on the draft tab finishes Mian itself.
        MianActivity mian = Start.launch();
        mian.findViewById(R.id.frame_tab_mine).performClick();
        AppRun.run(1000);
        Activity mine = mian.getCurrentActivity();
        back(mian, R.id.tv_dialog_cancel);
        assertFalse(mine.isFinishing() || mian.isFinishing());
        mian.findViewById(R.id.frame_tab_draft).performClick();
        back(mian, R.id.tv_dialog_affirm);
        assertTrue(mian.isFinishing());
    }

    @Test
    public void refusedNoticeClosesTheAppAndShowsAgainNextStart() {
        // Refusing finishes the splash and nothing is started within three seconds. A new start
        // shows the notice again, so a refusal is not kept as acceptance.
        SplashActivity splash = Start.splash();
        Start.notice().findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
        assertNull(AppRun.follow(3000));
        Start.splash();
        assertNotNull(Start.notice());
    }

    @Test
    public void secondStartSkipsNoticeAndShowsCachedLaunchImage() {
        // Sets the server's launch answer to a valid launch picture with a skip button and a
        // three-second count; admin returns the previous value, which the finally block restores.
        String old = StandInServer.admin("launch", "{\"isValid\": 1, \"adUrl\": \"http://mobile.host.example/ad.html\", \"launchType\": 2,"
                + " \"launchUrl\": \"http://cdn.viewpoint.example/launch.png\", \"liveId\": \"1\", \"isShowSkip\": 1, \"skipTime\": 3}");
        try {
            // A full first start accepts the notice, so the next start finds it accepted and the
            // launch setting known.
            Start.launch();
            // second start, with the camera permission taken back and denied: the splash goes on
            shadowOf(Start.app()).denyPermissions(android.Manifest.permission.CAMERA);
            SplashActivity splash = Start.splash();
            assertNull(AppRun.dialog());
            // Even with the camera denied, the splash carries on to the launch picture.
            answer(splash, PackageManager.PERMISSION_DENIED);
            AppRun.run(1100);
            assertTrue(splash.findViewById(R.id.rl_splash_launch).isShown());
            assertTrue(AppRun.text(splash.getWindow().getDecorView()).contains("跳过"));
            // The count text read now must differ one second later, showing that the countdown
            // ticks.
            String count = ((TextView) splash.findViewById(R.id.tv_splash_time)).getText().toString();
            AppRun.run(1000);
            assertFalse(count.equals(((TextView) splash.findViewById(R.id.tv_splash_time)).getText().toString()));
            // Tapping the picture opens the ad screen on the configured page and finishes the
            // splash.
            splash.findViewById(R.id.rl_splash_launch).performClick();
            Activity ad = AppRun.follow(0);
            assertTrue(ad instanceof AdActivity);
            assertEquals("http://mobile.host.example/ad.html", shadowOf((WebView) ad.findViewById(R.id.wv_ad)).getLastLoadedUrl());
            assertTrue(splash.isFinishing());
            // Four seconds covers the three-second count; nothing is started after the tap, so the
            // countdown does not also move on to the main screen.
            AppRun.run(4000);
            assertNull(shadowOf(Start.app()).getNextStartedActivity());
        } finally {
            StandInServer.admin("launch", old);
        }
    }
}
