/*
 * Turns system screen broadcasts into calls on one ScreenStateListener. begin stores the listener,
 * registers a receiver for screen on, screen off and user present, and at once reports the current
 * screen state. unregisterListener removes the receiver again. Every callback goes to the listener
 * set by the most recent begin.
 */
package com.jalmezo.jianwei.activity.watch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells a ScreenStateListener when the screen turns on or off and when the user unlocks it.
 * begin() reports the current screen state at once.
 */
public class ScreenListener {
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    /**
     * Registered only inside begin, after the listener is set, so onReceive always has a listener
     * to call.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    }

    /**
     * Calls the listener synchronously before it returns, so the caller gets an initial on or off
     * without waiting for a broadcast.
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registers on the given context, so the receiver lives as long as that context until
        // unregisterListener is called.
        mContext.registerReceiver(mScreenReceiver, filter);
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // PowerManager.isScreenOn reports whether the display is on, not whether the device is
        // unlocked.
        if (manager.isScreenOn()) {
            mScreenStateListener.onScreenOn();
        } else {
            mScreenStateListener.onScreenOff();
        }
    }

    /**
     * Call this only after begin: Android throws IllegalArgumentException when it is asked to
     * unregister a receiver that was never registered.
     */
    public void unregisterListener() {
        mContext.unregisterReceiver(mScreenReceiver);
    }
}
