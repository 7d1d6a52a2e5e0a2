package com.jalmezo.jianwei.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of the home and search pages.
 */
public class MyGridView extends BaseGridView {

    /**
     * Gets its full-height measuring from BaseGridView and changes nothing.
     */
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
