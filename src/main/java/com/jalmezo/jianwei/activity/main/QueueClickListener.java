/*
 * Opens an AddPopWindow anchored to the hall's queue icon on click. It reads the activity's
 * package-visible me and iv_hall_queue fields at click time.
 */
package com.jalmezo.jianwei.activity.main;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;
import com.jalmezo.jianwei.view.AddPopWindow;

class QueueClickListener implements View.OnClickListener{

        final HallActivity activity;

        QueueClickListener(HallActivity activity) {
            this.activity = activity;
        }

        // 过滤快速重复点击
        @SingleClick
        @Override
        public void onClick(View v) {
            new AddPopWindow(activity.me).showPopupWindow(activity.iv_hall_queue);
        }
    }
