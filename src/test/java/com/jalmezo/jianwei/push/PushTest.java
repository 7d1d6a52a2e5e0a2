/*
 * Sends the feedback broadcasts the XG push receiver handles and checks where they lead. With a
 * user logged in and the main screen up, a tapped notice opens the screen its pushCode selects.
 * The asserts show 100 opens an article, 200 a notice, 300 and 302 a live, and 301 a live's wait
 * screen, from which the host goes on to LiveStartActivity. Without a main screen a tap starts
 * SplashActivity in a new task. A shown notice is written to xgnotification.db and a list-update
 * broadcast is sent.
 */
package com.jalmezo.jianwei.push;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.sdk.PushManager;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.live.LiveContentActivity;
import com.jalmezo.jianwei.activity.live.LiveStartActivity;
import com.jalmezo.jianwei.activity.live.LiveWaitActivity;
import com.jalmezo.jianwei.activity.main.BroadcastContentActivity;
import com.jalmezo.jianwei.activity.main.SplashActivity;
import com.jalmezo.jianwei.activity.newsstate.ArticleActivity;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.MsgService;
import com.jalmezo.jianwei.start.Start;
import com.jalmezo.jianwei.util.AppConfig;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the XG service sends the app when the user taps a notification carrying custom. */
    static Intent click(String custom) {
        // setPackage limits the broadcast to this app's own receivers.
        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app().getPackageName())
                .putExtra("feedback", "clicked").putExtra("custom_content", custom));
        AppRun.run(100);
        // The started intent is only peeked, so it stays queued for AppRun.follow to build the
        // screen from.
        return shadowOf(app()).peekNextStartedActivity();
    }

    /**
     * Checks that the tap targets screen, then brings that screen up and gives it 2000 ms to load.
     */
    static Activity open(String custom, Class<? extends Activity> screen) {
        Intent in = click(custom);
        assertEquals(screen.getName(), in.getComponent().getClassName());
        Activity a = AppRun.follow(0);
        AppRun.run(2000);
        return a;
    }

    @Test
    public void tappedPushOpensItsScreenWhileTheAppRuns() {
        AppRun.login("13800000002", "123456");
        Start.launch();
        // After launch the push client id is expected to be saved as deviceId.
        assertEquals(PushManager.getInstance().getClientid(app()), AppConfig.getInstance().readConfig("deviceId", ""));

        String title = "推送的稿件" + System.nanoTime();
        // A fresh draft supplies a real article id for pushCode 100. nanoTime in its title tells
        // it apart from earlier drafts.
        String id = WebServices.SetDraft(app(), title, "正文", "", AppConfig.getInstance().readConfig("userToken", ""), "0");
        Activity a = open("{\"pushCode\":\"100\",\"objectId\":\"" + id + "\"}", ArticleActivity.class);
        assertTrue(AppRun.text(a.getWindow().getDecorView()).contains(title));
        a = open("{\"pushCode\":\"200\",\"objectId\":\"1\"}", BroadcastContentActivity.class);
        assertTrue(AppRun.text(a.getWindow().getDecorView()).contains("直播申请请至少提前一天提交"));
        a = open("{\"pushCode\":\"300\",\"objectId\":\"1\"}", LiveContentActivity.class);
        assertTrue(AppRun.text(a.getWindow().getDecorView()).contains("城市早新闻直播"));
        a = open("{\"pushCode\":\"302\",\"objectId\":\"1\"}", LiveContentActivity.class);
        // For 302 only the live id carried into LiveContentActivity is checked.
        assertEquals("1", a.getIntent().getStringExtra("liveID"));

        // 301: the live is about to start; its wait screen pushes through LiveStartActivity
        a = open("{\"pushCode\":\"301\",\"objectId\":\"1\",\"liveTitle\":\"城市早新闻直播\"}", LiveWaitActivity.class);
        assertTrue(AppRun.text(a.getWindow().getDecorView()).contains("城市早新闻直播"));
        // host: binding the app's chat service hands back its binder, as a device does
        MsgService chat = Robolectric.buildService(MsgService.class).create().get();
        // Binding MsgService returns this service's own binder, so the wait screen can reach its
        // chat service.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MsgService.class), chat.onBind(null));
        a.findViewById(R.id.btn_livewait_ok).performClick();
        Activity push = AppRun.follow(0);
        assertTrue(push instanceof LiveStartActivity);
        // The stream address passed to LiveStartActivity is checked as the URL extra.
        assertEquals("rtmp://cdn.viewpoint.example/live/1?rid=7", push.getIntent().getStringExtra("URL"));
        AppRun.run(1000);
        assertTrue(AppRun.text(push.getWindow().getDecorView()).contains("视频连接服务器成功，开始推送直播。"));
    }

    @Test
    public void pushWithoutMainScreenOpensSplashAndShownPushIsKept() {
        AppRun.startServer();
        Intent in = click("{\"pushCode\":\"100\",\"objectId\":\"5\"}");
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a receiver's context
        // rather than from an activity.
        assertEquals(SplashActivity.class.getName(), in.getComponent().getClassName());
        assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Consumes the splash intent so that the next click returns its own intent.
        shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), click("{\"pushCode\":\"301\",\"objectId\":\"1\",\"liveTitle\":\"早新闻\"}").getComponent().getClassName());

        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app().getPackageName())
                .putExtra("feedback", "showed").putExtra("msgId", 42L).putExtra("title", "稿件已通过").putExtra("content", "您的稿件已通过审核"));
        AppRun.run(100);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("xgnotification.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select msg_id,title,content from notification", null);
        assertTrue(c.moveToFirst());
        assertEquals(42, c.getLong(0));
        assertEquals("稿件已通过", c.getString(1));
        assertEquals("您的稿件已通过审核", c.getString(2));
        c.close();
        db.close();
        // Besides saving, the receiver must have broadcast the list-update action.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "com.qq.xgdemo.activity.UPDATE_LISTVIEW".equals(i.getAction())));
    }
}
