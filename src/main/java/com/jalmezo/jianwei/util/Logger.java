package com.jalmezo.jianwei.util;

import android.util.Log;

/**
 * Writes the app's log lines to android.util.Log. A null message is logged as "null".
 */
public class Logger {
    /**
     * Used only by the one-argument d. The other methods take the caller's tag.
     */
    private static final String TAG = "jianwei";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
