package com.jalmezo.jianwei.mine;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.main.VersionExplainActivity;
import com.jalmezo.jianwei.activity.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (version, version notes, agreement and privacy pages) and help's fold-out items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AboutHelpTest {

    /** Opens the page link of about and checks that the page it loads is the one the server serves. */
    static void page(Activity about, int link, String title, String url, String body) throws Exception {
        Activity web = MineTab.open(about, link);
        assertTrue(MineTab.text(web).contains(title));
        // The WebView must have loaded exactly this url.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_moduserweb)).getLastLoadedUrl());
        // Fetches the page directly. For an HTTP error status, getInputStream throws, so a missing
        // page fails before the status check.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            // The body is decoded as UTF-8, so the Chinese title text can match.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(body));
        }
    }

    @Test
    public void aboutAndHelp() throws Exception {
        // null starts Mine with nobody logged in.
        MineActivity mine = MineTab.start(null);
        Activity about = MineTab.open(mine, R.id.rl_mine_gd);
        assertTrue(MineTab.text(about).contains("版本号V4.5.1"));
        assertTrue(MineTab.open(about, R.id.rl_about_about) instanceof VersionExplainActivity);
        page(about, R.id.user_agreement, "用户协议", "http://mobile.host.example/agreement.html", "见微用户协议");
        page(about, R.id.privacy_policy, "隐私政策", "http://mobile.host.example/privacy.html", "见微隐私政策");

        Activity help = MineTab.open(mine, R.id.rl_mine_sybz);
        int[][] items = {{R.id.rl_help_register, R.id.tv_help_register}, {R.id.rl_help_retrievepwd, R.id.tv_help_retrievepwd},
                {R.id.rl_help_alterpwd, R.id.tv_help_alterpwd}, {R.id.rl_help_video, R.id.tv_help_video}};
        // Each help item starts folded. One click unfolds it, a second folds it again.
        for (int[] item : items) {
            assertEquals(View.GONE, help.findViewById(item[1]).getVisibility());
            help.findViewById(item[0]).performClick();
            assertEquals(View.VISIBLE, help.findViewById(item[1]).getVisibility());
            help.findViewById(item[0]).performClick();
            assertEquals(View.GONE, help.findViewById(item[1]).getVisibility());
        }
    }
}
