package com.jalmezo.jianwei.watch;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.jianwei.AppRun;
import com.jalmezo.jianwei.activity.watch.LiveRoom;
import com.jalmezo.jianwei.start.Start;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSurfaceView;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the watch tests: bound services, surfaces, the next activity, a live room. */
class Watch {

    /** bindService creates the app's own service on the first bind and destroys it after the last unbind, as a device does. */
    @Implements(className = "android.app.ContextImpl")
    public static class BoundServices extends ShadowContextImpl {
        /**
         * One controller per service class name. Every bind to that class reuses the same
         * instance.
         */
        static final Map<String, ServiceController<? extends Service>> RUNNING = new HashMap<>();
        /**
         * Each connection names the class it is bound to. A service lives while any connection
         * still names it.
         */
        static final Map<ServiceConnection, String> CONNS = new HashMap<>();

        /**
         * Activities opened through room and next, closed by reset.
         */
        static final List<ActivityController<? extends Activity>> OPEN = new java.util.ArrayList<>();

        /** After a test the screens still open close and the services stop (the chat socket, the rooms' threads). */
        @Resetter
        public static void reset() {
            for (ActivityController<? extends Activity> a : OPEN) {
                // Activities the test already destroyed are skipped, since destroy must not run
                // twice.
                if (!a.get().isDestroyed()) {
                    a.pause().stop().destroy();
                }
            }
            OPEN.clear();
            for (ServiceController<? extends Service> c : RUNNING.values()) {
                // Services are destroyed even if connections are still bound, so no socket or
                // thread outlives the test.
                c.destroy();
            }
            RUNNING.clear();
            CONNS.clear();
        }

        /** A broadcast reaches its receivers as a copy of its Intent, as the system parcels it (MsgService reuses its Intents). */
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            super.sendBroadcast(new Intent(intent));
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, final ServiceConnection conn, int flags) {
            final ComponentName cn = intent.getComponent();
            // Implicit intents and other packages' services go to Robolectric's own handling.
            if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return super.bindService(intent, conn, flags);
            }
            ServiceController<? extends Service> c = RUNNING.get(cn.getClassName());
            if (c == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
                    c = Robolectric.buildService(cls, intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                RUNNING.put(cn.getClassName(), c);
            }
            // onBind runs on every bind here, not once per Intent.
            final IBinder b = c.get().onBind(intent);
            CONNS.put(conn, cn.getClassName());
            // Posted to the main looper, so onServiceConnected comes after bindService returns, as
            // on a device. The caller must run the looper to see the connection.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    conn.onServiceConnected(cn, b);
                }
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection conn) {
            // A connection bound twice is stored once, so one unbind releases it. The service is
            // destroyed only when the last connection to its class goes.
            String cls = CONNS.remove(conn);
            if (cls == null) {
                super.unbindService(conn);
            } else if (!CONNS.containsValue(cls)) {
                RUNNING.remove(cls).destroy();
            }
        }
    }

    /** The window system gives each SurfaceView under v its surface. */
    static void surfaces(View v) {
        if (v instanceof SurfaceView) {
            // Only callbacks registered by now get surfaceCreated, so call this after the views
            // are inflated and set up.
            ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : h.getCallbacks()) {
                cb.surfaceCreated(h);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Runs the looper until the condition holds (at most 10 s of real time). */
    static boolean until(BooleanSupplier cond) {
        // Each round moves app time 100 ms. The final check, not the loop, gives the answer, so a
        // timeout returns false.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRun.run(100);
        }
        return cond.getAsBoolean();
    }

    /** A new viewer's mobile (password 123456), registered with the stand-in server as the register screens do: no follows, no favourites. */
    static String register() {
        AppRun.startServer();
        // "139" plus eight digits of the microsecond clock. For example, nanoTime/1000 =
        // 1234567890123 gives 67890123, so the mobile is "13967890123"; %08d pads small values, so
        // 42 becomes "13900000042".
        String m = String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
        post("mapi/Passport/sendCodeByApi", "flag=0&mobile=" + m);
        // The code can only be read after sendCodeByApi, so the two posts must stay in this order.
        post("mapi/Passport/register", "mobile=" + m + "&password=123456&code=" + server.StandInServer.smsCode(m));
        return m;
    }

    /** Logs in as a new viewer. */
    static void newViewer() {
        if (!AppRun.login(register(), "123456")) {
            throw new IllegalStateException("login failed");
        }
    }

    private static void post(String path, String form) {
        try {
            java.net.HttpURLConnection h = (java.net.HttpURLConnection) new java.net.URL("http://ucenter.host.example/" + path).openConnection();
            h.setDoOutput(true);
            h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            h.getOutputStream().write(form.getBytes("UTF-8"));
            // Reading the body makes the request complete before returning. A 4xx or 5xx status
            // throws here as an IOException.
            h.getInputStream().readAllBytes();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user's pause before tapping the same view again (the app's double-tap filter reads the wall clock). */
    static void pace() {
        // Just over a second of wall clock, with the looper running all the while.
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            AppRun.run(100);
        }
    }

    /** Starts the activity the app started next (within ms of app time), as AppRun.follow does, keeping its controller. */
    static ActivityController<? extends Activity> next(long ms) {
        // Null when nothing was started within ms, so callers that call get() at once fail there.
        ActivityController<? extends Activity> a = AppRun.next(ms);
        if (a != null) {
            // started from another screen of the task
            shadowOf(a.get()).setIsTaskRoot(false);
            BoundServices.OPEN.add(a);
        }
        return a;
    }

    /** Opens the live room the way the home list does (the player's surface given, the first calls answered). */
    static ActivityController<LiveRoom> room(String liveId, String groupId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveRoom.class);
        in.putExtra("group_id", groupId);
        in.putExtra("liveId", liveId);
        in.putExtra("pic_url", "http://cdn.viewpoint.example/live1.png");
        // display frames come at their pace (else Robolectric runs a started animation to its end at once, moving the clock on)
        ShadowChoreographer.setPaused(true);
        ActivityController<LiveRoom> c = Robolectric.buildActivity(LiveRoom.class, in).setup();
        // Opened as if from another screen, like the screens started through next.
        shadowOf(c.get()).setIsTaskRoot(false);
        BoundServices.OPEN.add(c);
        // After setup, so the views and their holder callbacks exist.
        surfaces(c.get().getWindow().getDecorView());
        // App time for the room's first server calls to be answered.
        AppRun.run(2000);
        return c;
    }

    /** From the launcher to the home tab with its lists shown, as StartExample goes. */
    static Activity start() {
        Activity a = Start.launch();
        final View home = a.getWindow().getDecorView();
        until(() -> AppRun.text(home).contains("城市早新闻直播"));
        return a;
    }

    /** Taps the shown text: the nearest view around it (itself, or in its row) that takes clicks. */
    static void tap(View root, String text) {
        // Climbs from the text toward the root. At each level the first view with a click listener
        // anywhere below wins, so a sibling in the same row can be tapped.
        for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View c = clickable(v);
            if (c != null) {
                c.performClick();
                return;
            }
        }
        throw new IllegalStateException("nothing to tap at " + text);
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // Hidden views and all their children are skipped. Text must match whole, not in part.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The device turns as the app asked (landscape or portrait); the activity handles it in place. */
    static void turn(ActivityController<? extends Activity> c, boolean land) {
        // "+land" and "+port" change only the orientation and keep the test's size and density.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        // Tests using this (WatchTest's assertSame) rely on it keeping the same activity instance.
        c.configurationChange();
        AppRun.run(500);
    }

    /** The drawable resource an ImageView shows. */
    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The URL the player was last given (the player stand-in logs it). */
    static String playing() {
        List<org.robolectric.shadows.ShadowLog.LogItem> l = org.robolectric.shadows.ShadowLog.getLogsForTag("AliPlayer");
        return l.isEmpty() ? null : l.get(l.size() - 1).msg.replaceFirst("^play ", "");
    }

    /** Another device at the live: a viewer (isAppBind on the group) or its host (isMobileBind on group_reporterId). */
    static class Peer extends WebSocketClient {
        /**
         * Written on the socket's thread while the test thread reads it.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        Peer(String action, String group) {
            super(URI.create("ws://ws.citynews.example:10088"));
            try {
                // The result is not checked. If the socket has not opened, the send below throws.
                connectBlocking(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // group and action go into the JSON unescaped, so they must not contain quotes.
            send("{\"group\":\"" + group + "\",\"action\":\"" + action + "\"}");
        }

        boolean saw(String part) {
            for (String m : got) {
                if (m.contains(part)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onOpen(ServerHandshake h) {
        }

        @Override
        public void onMessage(String m) {
            got.add(m);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
