// Stand-in for XTabLayout (com.androidkun.xtablayout.XTabLayout, library not served): a row of text
// tabs bound to a ViewPager; the selected tab follows the page and a click selects its page.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class XTabLayout extends LinearLayout {

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private ViewPager pager;
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        final int index = tabs.size();
        tabs.add(tab);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(index);
                } else {
                    select(index);
                }
            }
        });
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        select(pager != null ? pager.getCurrentItem() : 0);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        tabs.clear();
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView t = tabs.get(i).view;
            t.setSelected(i == position);
            // Selected and unselected text colours are fixed here, and the attributes given to the
            // layout are ignored. The XTabLayout library reads these colours from its XML
            // attributes.
            t.setTextColor(i == position ? 0xFFFF4049 : 0xFF666666);
            t.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public class Tab {

        final TextView view = new TextView(getContext());

        Tab() {
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }
    }
}
