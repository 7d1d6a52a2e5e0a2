package com.jalmezo.jianwei.activity.surfaceutil;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size helpers for the camera preview.
 */
public class DisplayUtil {

    /**
     * The screen size in pixels: x is the width, y the height.
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The sizes follow the current orientation, so in portrait x is the smaller value.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Height divided by width, e.g. 1920 / 1080 = 1.78.
     */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        // The result is above 1 only in portrait.
        return (float) p.y / (float) p.x;
    }
}
