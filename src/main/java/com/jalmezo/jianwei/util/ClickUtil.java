package com.jalmezo.jianwei.util;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a second click on the same view within MIN_INTERVAL ms from a real one.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 1000;
    /**
     * Weak keys let views that are gone drop out of the map.
     */
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    public static synchronized boolean isFastDoubleClick(View v) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(v);
        // A clock set backwards gives a negative gap, which counts as a real click. Clicks at 0 ms
        // and 600 ms: the second is fast. At 1000 ms it is real.
        if (last != null && now - last >= 0 && now - last < MIN_INTERVAL) {
            return true;
        }
        // Only real clicks update the time. Taps at 0, 600 and 1100 ms: 1100 is real because it is
        // measured from 0.
        lastClicks.put(v, now);
        return false;
    }
}
