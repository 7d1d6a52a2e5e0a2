package com.jalmezo.jianwei;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalmezo.jianwei.activity.video.MiniApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host part: the app's own Application, and at the end of each test the process ends as on a
 * device, so activities a test left open are destroyed and their timers stop.
 */
public class TestApp extends MiniApplication implements TestLifecycleApplication {

    /**
     * Activities created and not yet destroyed, in creation order.
     */
    private final List<Activity> open = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { open.add(a); }
            public void onActivityDestroyed(Activity a) { open.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // The list is copied because each destroy calls onActivityDestroyed, which removes from
        // open during the loop.
        List<Activity> left = new ArrayList<>(open);
        // The newest go first, as a back stack unwinds, so a tab's activity ends before the
        // activity that hosts it.
        Collections.reverse(left);
        for (Activity a : left) {
            // A failing onDestroy does not keep the remaining activities alive.
            try {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            } catch (Throwable e) {
                // the process ends anyway
            }
        }
    }
}
