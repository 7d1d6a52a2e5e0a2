/*
 * Closes the BroadcastContentActivity it holds by calling finish() on click; that activity
 * attaches it to its header back button.
 */
package com.jalmezo.jianwei.activity.main;

import android.view.View;

import com.jalmezo.jianwei.aop.SingleClick;

class BackClickListener implements View.OnClickListener{

        final BroadcastContentActivity activity;

        BackClickListener(BroadcastContentActivity activity) {
            this.activity = activity;
        }

        // 过滤快速重复点击
        @SingleClick
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
