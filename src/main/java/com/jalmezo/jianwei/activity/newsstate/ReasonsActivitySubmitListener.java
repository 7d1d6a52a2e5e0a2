/*
 * Handles the submit click: it sends the typed reason only if the text has changed at least once
 * and is not empty, passing it to a new setRejection task on the activity.
 */
package com.jalmezo.jianwei.activity.newsstate;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalmezo.jianwei.aop.SingleClick;

class ReasonsActivitySubmitListener implements View.OnClickListener {
    final ReasonsActivity activity;

    ReasonsActivitySubmitListener(ReasonsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        String content = activity.et_rejection_content.getText().toString();
        if (activity.isSubmit){
            // Text that was typed and then deleted still sets isSubmit, so this branch shows a
            // prompt instead of sending an empty reason.
            if (TextUtils.isEmpty(content)){
                Toast.makeText(activity.me, "请填写退稿原因（50字符内）", Toast.LENGTH_SHORT).show();
            }else{
                activity.new setRejection().execute(activity.et_rejection_content.getText().toString());
            }
        }
    }
}
