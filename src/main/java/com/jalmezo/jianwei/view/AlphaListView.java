package com.jalmezo.jianwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Chat list over the video: its top edge fades out, the newest lines at the bottom stay clear.
 */
public class AlphaListView extends ListView {

    public AlphaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
        // Fade length of 40 dp, for example 80 px at density 2.
        setFadingEdgeLength((int) (40 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // A strength of 0 means no fade is drawn along the bottom edge.
        return 0;
    }
}
