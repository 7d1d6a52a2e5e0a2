/*
 * Keeps the app-wide application object: onCreate publishes the instance and passes the private
 * "config" preferences to AppConfig, and the synchronized methods keep a list of live activities
 * in the order they were added. Other screens use that list to find, close or close all
 * activities. prune drops ended activities before each add and lookup; the list holds strong
 * references, so an activity stays in it until it is pruned, finished here or cleared.
 */
package com.jalmezo.jianwei.activity.video;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalmezo.jianwei.util.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application: loads the "config" preferences at start and keeps the open activities.
 */
public class MiniApplication extends Application {
    private static MiniApplication instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static MiniApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // AppConfig's preferences stay null until this call, so it must run before any config
        // read.
        AppConfig.getInstance().initConfig(sp, sp.edit());
    }

    // Drops the activities that have ended.
    private void prune() {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
    }

    public synchronized void addActivity(Activity activity) {
        prune();
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * The running activity of that class, or null when none is open.
     */
    public synchronized Activity getActivity(Class<?> cls) {
        prune();
        for (Activity a : activityStack) {
            // Matches the exact class only, so a subclass of cls is not returned; when several
            // match, the earliest added wins.
            if (a.getClass().equals(cls)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            // Finishes and removes every activity of that class, not just the first.
            if (a.getClass().equals(cls)) {
                a.finish();
                it.remove();
            }
        }
    }

    /**
     * 退出应用: finishes every open activity.
     */
    public synchronized void AppExit(Context context) {
        for (Activity a : activityStack) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        activityStack.clear();
        // The caller is finished too when it is an activity that is not already closing, which
        // covers one that never called addActivity.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
