/*
 * Robolectric tests of the instant-live flow. The mine screen's entry leads to the wait screen,
 * which lists rooms and previews a camera, and a room's connect button leads into the room screen.
 * Each test first calls cameras() to register two shadow cameras and grant the app's permissions,
 * because the wait screen opens a camera shortly after it shows. rooms() then drives the
 * navigation and gives the app time through AppRun.run. The LiveSteps helpers (mine, click, open,
 * screen, back) come in by static import, and the user is REPORTER.
 */
package com.jalmezo.jianwei.live;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.surfaceutil.CameraInterface;
import com.jalmezo.jianwei.activity.txlive.FastLiveWaitActivity;
import com.jalmezo.jianwei.activity.txlive.JionRoomActivity;
import com.jalmezo.jianwei.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.jalmezo.jianwei.live.LiveSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** An instant multi-camera live in a Tencent room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class FastLiveTest {

    /** The phone's back and front cameras, granted; returns the back camera's settings. */
    static Camera.Parameters cameras() {
        // Grants every permission in Constant.permissionManifest to the application before any
        // screen asks for one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.permissionManifest);
        // Id 0 becomes the back camera and id 1 the front one, because
        // CameraInfo.CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1; orientations 90 and 270
        // are the usual sensor mounts for a portrait phone.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The back camera is opened only to reach its Parameters and add the preview sizes the app
        // can choose from; releasing it frees the camera for the screen to open.
        Camera back = Camera.open(0);
        Camera.Parameters p = back.getParameters();
        shadowOf(p).initSupportedPreviewSizes();
        // Three sizes with distinct shapes: 352x288 (about 1.22), 640x480 (4:3) and 1280x720
        // (16:9), so the screen's shape decides which one the app picks.
        shadowOf(p).addSupportedPreviewSize(352, 288);
        shadowOf(p).addSupportedPreviewSize(640, 480);
        shadowOf(p).addSupportedPreviewSize(1280, 720);
        back.release();
        return p;
    }

    /**
     * Reaches the wait screen as REPORTER through the mine screen's live item, and returns it once
     * its rooms and camera have had time to come.
     */
    static FastLiveWaitActivity rooms() throws Exception {
        Activity mine = mine(REPORTER);
        click(mine, R.id.rl_mine_lxzb, 0);
        FastLiveWaitActivity wait = open(FastLiveWaitActivity.class);
        // the camera opens half a second (real time) after the screen
        Thread.sleep(800);
        // Both waits are needed: the sleep covers the real-time delay before the camera opens, and
        // AppRun.run(1000) covers the app's work after it.
        AppRun.run(1000);
        return wait;
    }

    @Test
    public void instantLive() throws Exception {
        // Cameras must exist before rooms(), because the wait screen opens one soon after it
        // shows.
        cameras();
        FastLiveWaitActivity wait = rooms();
        assertTrue(screen(wait).contains("一号演播室"));
        // The own-preview button must reveal the beauty-off icon on the wait screen; the room
        // later starts with the same icon visible.
        click(wait, R.id.iv_fastlivewait_my, 100);
        assertTrue(wait.findViewById(R.id.iv_beauty_off).isShown());
        // Switching lens must open camera id 1, the front camera set up in cameras().
        click(wait, R.id.iv_fastlivewait_qhjt, 100);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ListView list = wait.findViewById(R.id.lv_fastlivewait);
        // The first row's connect button joins that room and finishes the wait screen, so
        // JionRoomActivity is the next screen opened.
        list.getChildAt(0).findViewById(R.id.list_fastlive_connect).performClick();
        assertTrue(wait.isFinishing());

        JionRoomActivity room = open(JionRoomActivity.class);
        // Two seconds let the room fill in its connection state and bit-rate text views.
        AppRun.run(2000);
        assertEquals("连线稳定", ((TextView) room.findViewById(R.id.tv_connect_state)).getText().toString());
        assertEquals("100kb/s", ((TextView) room.findViewById(R.id.tv_connect_bits)).getText().toString());
        View beautyOff = room.findViewById(R.id.iv_beauty_off);
        assertEquals(View.VISIBLE, beautyOff.getVisibility());
        // Turning beauty on hides the beauty-off icon as INVISIBLE, not GONE, so it keeps its
        // place in the layout.
        click(room, R.id.iv_beauty, 100);
        assertEquals(View.INVISIBLE, beautyOff.getVisibility());
        // Quitting asks first. The dialog's negative button is the one that leaves, and the room
        // is finishing 100 ms after it.
        click(room, R.id.iv_quit, 300);
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.run(100);
        assertTrue(room.isFinishing());
    }

    /**
     * Offline the rooms can't come and the overlay offers a retry, which lists them; after leaving
     * the screen and coming back the preview's camera runs again.
     */
    @Test
    public void retryWhenOfflineAndComeBack() throws Exception {
        cameras();
        Activity mine = mine(REPORTER);
        // The active network is saved before it is cleared, so it can be restored once the offline
        // overlay has been checked.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(mine, R.id.rl_mine_lxzb, 0);
        FastLiveWaitActivity wait = open(FastLiveWaitActivity.class);
        // This wait is longer than the 800 ms in rooms(); the offline overlay's text is asserted
        // right after it.
        Thread.sleep(1100);
        AppRun.run(1000);
        assertTrue(screen(wait).contains("互联网网络异常，点击重试"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, tapping the retry overlay must hide it (GONE) and fill the
        // room list.
        click(wait, R.id.rl_fastlivewait_null, 1000);
        assertEquals(View.GONE, wait.findViewById(R.id.rl_fastlive_null).getVisibility());
        assertTrue(screen(wait).contains("一号演播室"));

        // After leaving and coming back, CameraInterface's singleton must hold a camera again; its
        // mCamera field is read by reflection.
        back(wait);
        assertNotNull(ReflectionHelpers.getField(CameraInterface.getInstance(), "mCamera"));
    }

    /** The preview size follows the screen's shape (16:9 here). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void previewFitsScreen() throws Exception {
        // The test reads the chosen size back from the Parameters that cameras() returned; a
        // 360x640dp screen is 16:9, so 1280x720 is the match.
        Camera.Parameters back = cameras();
        rooms();
        assertEquals(1280, back.getPreviewSize().width);
        assertEquals(720, back.getPreviewSize().height);
    }
}
