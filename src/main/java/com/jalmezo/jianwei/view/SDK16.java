/*
 * A static helper that posts a Runnable to run on the view's next animation frame, with lint's
 * API-level check suppressed.
 */
package com.jalmezo.jianwei.view;

import android.annotation.SuppressLint;
import android.view.View;

public class SDK16 {
    @SuppressLint("NewApi")
    public static void postOnAnimation(View v, Runnable action) {
        v.postOnAnimation(action);
    }
}
