package com.jalmezo.jianwei.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.R;
import com.jalmezo.jianwei.activity.live.LiveEndActivity;
import com.jalmezo.jianwei.activity.live.LiveWaitActivity2;
import com.jalmezo.jianwei.activity.live.MyLiveListActivity;
import com.jalmezo.jianwei.activity.live.WatchLiveActivity1;
import com.jalmezo.jianwei.activity.live.WatchLiveMore;
import com.jalmezo.jianwei.net.WebServices;
import com.jalmezo.jianwei.service.MsgService;
import com.jalmezo.jianwei.util.Constant;
import com.jalmezo.jianwei.view.LiveActivityDialog;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.jalmezo.jianwei.live.LiveSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push a live from My lives, and watch the lives of others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MyLiveTest {

    /** A viewer's phone in the live's chat group (the test's own socket), signed in as the seed viewer; its token is its attachment. */
    static WebSocketClient viewer(String group) throws Exception {
        // Signs in the seed viewer account over HTTP to get a token the chat server accepts.
        HttpURLConnection c = (HttpURLConnection) new URL("http://ucenter.host.example/mapi/Passport/loginByMobile").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("username=13800000001&password=123456".getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("userInfo").get("userToken").getAsString();
        // The handlers do nothing: this socket only sends.
        WebSocketClient ws = new WebSocketClient(new URI("ws://ws.citynews.example:10088")) {
            public void onOpen(ServerHandshake h) {
            }

            public void onMessage(String m) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        // Blocks until the socket is open, since the send below needs an open connection.
        ws.connectBlocking();
        // Joins the live's group before anything is written to it.
        ws.send("{\"group\":\"" + group + "\",\"action\":\"isAppBind\"}");
        // The token rides as the attachment, so later messages can read it back.
        ws.setAttachment(token);
        return ws;
    }

    /** The system creates the app's chat service when a screen binds to it. */
    static void chatService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MsgService.class);
        // Robolectric does not create services on bindService; the binder registered here is what
        // the screen gets when it binds, so this must come before the wait screen opens.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(MsgService.class, bind).create().get().onBind(bind));
    }

    @Test
    public void pushLive() throws Exception {
        String title = "推流" + System.currentTimeMillis();
        login(REPORTER);
        // A start a minute in the past.
        String id = addLive(title, at(-1), "7");
        // pass() leaves REVIEWER signed in; mine() below signs the reporter in again.
        pass(id);
        Application app = RuntimeEnvironment.getApplication();

        Activity mine = mine(REPORTER);
        click(mine, R.id.rl_mine_wdzb, 0);
        MyLiveListActivity list = open(MyLiveListActivity.class);
        tapRow(rows(list), title);
        // the camera and microphone are asked for, and granted
        shadowOf(app).grantPermissions(Constant.permissionManifest);
        // All zeros mean every permission is PERMISSION_GRANTED, as the system would report after
        // the grant above.
        list.onRequestPermissionsResult(1, Constant.permissionManifest, new int[Constant.permissionManifest.length]);
        LiveActivityDialog orientation = open(LiveActivityDialog.class);
        // The horizontal choice leads to the landscape layout, whose views end in 1 (wx1, ok1,
        // lv_live_comment1).
        click(orientation, R.id.live_dialog_hor, 0);
        result(list, orientation);
        chatService();
        LiveWaitActivity2 wait = open(LiveWaitActivity2.class);
        AppRun.run(2000);
        assertTrue(screen(wait).contains(title));
        click(wait, R.id.iv_livewait_qhjt, 300);
        click(wait, R.id.iv_livewait_sgd, 300);
        // The switch just before put the front camera on, so the flash is refused.
        assertEquals("为前置摄像时无法开启闪光灯", toast());
        click(wait, R.id.iv_livewait_wx1, 1500);
        assertEquals("分享成功", toast());

        click(wait, R.id.btn_livewait_ok1, 1000);
        // the pusher's "started" line comes 2 s (real time) after the push starts
        for (int t = 0; t < 40 && !screen(wait).contains("视频连接服务器成功，开始推送直播。"); t++) {
            AppRun.run(1000);
        }
        // Up to 40 rounds of 1 s of app time for the pusher's line.
        String shown = screen(wait);
        assertTrue(shown, shown.contains("连接聊天服务器成功。"));
        assertTrue(shown, shown.contains("视频连接服务器成功，开始推送直播。"));
        // Status "1" while pushing; after the screen closes it is "2".
        assertEquals("1", WebServices.checkLive(app, id).z_status);

        // the hearts of the landscape screen are counted as they fly in
        final int[] hearts = {0};
        ((ViewGroup) wait.findViewById(R.id.mp_hp_meippailayout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // a viewer writes, and then likes three times (the phone sends them seconds apart)
        String group = "g" + id;
        // The chat group is "g" followed by the live's id, the same form pushStoppedAndResumed
        // stores as group_id.
        WebSocketClient ws = viewer(group);
        ws.send("{\"group\":\"" + group + "\",\"action\":\"mobile_write_data\",\"token\":\"" + ws.getAttachment() + "\",\"content\":\"主播好\"}");
        ListView comments = wait.findViewById(R.id.lv_live_comment1);
        int lines = comments.getCount();
        // Socket messages arrive on real threads, so each round sleeps in real time as well as
        // running the app.
        for (int t = 0; t < 100 && comments.getCount() == lines; t++) {
            Thread.sleep(50);
            AppRun.run(50);
        }
        // a line below the shown ones is announced: the user taps 有新消息
        if (wait.findViewById(R.id.ll_message).isShown()) {
            // A new line below the shown ones stays out of the list text until 有新消息 is tapped.
            click(wait, R.id.ll_message, 300);
        }
        assertTrue(AppRun.text(wait.findViewById(R.id.lv_live_comment1)).contains("观众小林:\n主播好"));
        // likeNum 3 is expected to fly in as three hearts.
        ws.send("{\"group\":\"" + group + "\",\"action\":\"app_like_write_data\",\"token\":\"" + ws.getAttachment() + "\",\"userId\":\"2\",\"mFrequency\":5,\"likeNum\":3}");
        for (int t = 0; t < 100 && hearts[0] == 0; t++) {
            Thread.sleep(50);
            AppRun.run(50);
        }
        assertEquals(3, hearts[0]);
        ws.close();

        click(wait, R.id.iv_livestart_back, 0);
        // The back button has finished the screen; close() runs its teardown, which ends the live.
        close(wait);
        assertEquals("2", WebServices.checkLive(app, id).z_status);
    }

    @Test
    public void pushStoppedAndResumed() {
        String title = "竖屏" + System.currentTimeMillis();
        login(REPORTER);
        String id = addLive(title, at(-1), "7");
        pass(id);
        login(REPORTER);
        Application app = RuntimeEnvironment.getApplication();
        // Started directly rather than from the list, so the group id the screen reads is written
        // here.
        app.getSharedPreferences("config", 0).edit().putString("group_id", "g" + id).commit();
        Intent intent = new Intent(app, LiveWaitActivity2.class).putExtra("title", title).putExtra("liveID", id)
                .putExtra("screenorientation", "Vertical");
        // Starting from the application context rather than from an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        chatService();
        LiveWaitActivity2 wait = open(LiveWaitActivity2.class);
        AppRun.run(2000);
        // The vertical layout uses the start button without the 1 suffix.
        click(wait, R.id.btn_livewait_ok, 3000);
        assertEquals("1", WebServices.checkLive(app, id).z_status);
        // the phone leaves the app and comes back
        back(wait);
        String shown = AppRun.text(wait.findViewById(R.id.lv_live_comment));
        assertTrue(shown, shown.contains("推流已经恢复。"));
    }

    @Test
    public void watchOthersLives() {
        String one = "单机位" + System.currentTimeMillis(), two = "双机位" + System.currentTimeMillis();
        login(REPORTER);
        String id1 = addLive(one, at(-1), "7");
        // Kept to compare with the shown time, which adds seconds; at() drops them, so they read
        // ":00".
        String start = at(-1);
        // Two users make a multi-camera live, which opens WatchLiveMore instead of
        // WatchLiveActivity1.
        String id2 = addLive(two, start, "7,9");
        pass(id1);
        pass(id2);

        Activity mine = mine(REVIEWER);
        click(mine, R.id.rl_mine_wdzb, 0);
        MyLiveListActivity list = open(MyLiveListActivity.class);
        tapRow(rows(list), one);
        WatchLiveActivity1 watch = open(WatchLiveActivity1.class);
        assertEquals("正在缓冲，请稍候。", toast());
        assertTrue(screen(watch).contains("张华"));
        click(watch, R.id.btn_livewatch_cls1, 1500);
        assertEquals("操作成功", toast());
        assertFalse(watch.isFinishing());
        // The first close leaves the screen open; the second one ends it.
        click(watch, R.id.btn_livewatch_cls2, 1500);
        assertEquals("操作成功", toast());
        assertTrue(watch.isFinishing());
        back(list);
        assertTrue(rowText(list, one).contains(one + "\n已结束"));
        // An ended live opens LiveEndActivity instead of a watch screen.
        tapRow(rows(list), one);
        LiveEndActivity end = open(LiveEndActivity.class);
        assertTrue(screen(end).contains(one));

        tapRow(rows(list), two);
        WatchLiveMore more = open(WatchLiveMore.class);
        String shown = screen(more);
        assertTrue(shown, shown.contains("张华,李明"));
        assertTrue(shown, shown.contains(start + ":00"));
    }
}
