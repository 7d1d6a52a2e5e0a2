/*
 * Interception on ACTION_DOWN records the start point, finds the touched row and its menu width,
 * and may close a row left open. onTouchEvent then decides whether a horizontal move is a slide,
 * scrolls that row by the finger's travel within 0..menuWidth, and on release snaps it open or
 * shut. slideItem, menuWidth and sliding are reset on each down, while openItem persists between
 * gestures.
 */
package com.jalmezo.jianwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show a menu. A row is a horizontal layout whose content fills
 * the row and whose last child (the menu, of fixed width) lies just past its right edge.
 */
public class SlideListView extends ListView {
    private final int touchSlop;
    private View slideItem; // the row being slid
    private View openItem; // the row left open
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean sliding;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            sliding = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition returns an adapter position; subtracting the first visible position
            // turns it into a child index.
            slideItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            menuWidth = 0;
            // menuWidth stays 0 for a row that is not a ViewGroup or has one child, and
            // onTouchEvent never starts a slide for such a row.
            if (slideItem instanceof ViewGroup && ((ViewGroup) slideItem).getChildCount() > 1) {
                ViewGroup row = (ViewGroup) slideItem;
                menuWidth = row.getChildAt(row.getChildCount() - 1).getWidth();
            }
            // Touching another row (or the content of the open one) closes the open row.
            if (openItem != null && (openItem != slideItem || downX < getWidth() - openItem.getScrollX())) {
                openItem.scrollTo(0, 0);
                openItem = null;
                // Returning true on the down takes the whole gesture, so the touch that closes a
                // row does not also reach that row.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A slide starts only once the horizontal travel passes the touch slop and is
                // larger than the vertical travel, so vertical moves still scroll the list.
                if (!sliding && slideItem != null && menuWidth > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    // ListView gets a cancel so that it drops its own pressed state and the
                    // handling it began for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    // lastX - x is the finger's leftward travel since the last move, added to the
                    // current scroll: with scroll 50 and the finger going from 300 to 280, the
                    // result is 70, clamped to 0..menuWidth.
                    int x = (int) (slideItem.getScrollX() + lastX - ev.getX());
                    slideItem.scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                    return true;
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    // Opens when more than half of the menu shows: with a 200 px menu, a scroll of
                    // 101 opens the row and a scroll of 100 closes it.
                    boolean open = slideItem.getScrollX() > menuWidth / 2;
                    slideItem.scrollTo(open ? menuWidth : 0, 0);
                    openItem = open ? slideItem : null;
                    sliding = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
