/*
 * Checks the nickname typed in ChangeNameActivity and, if it passes, starts the EditNickName
 * upload task. The checks run in order: empty, same as the saved nickname, then containing
 * characters stringFilter would remove. Each failed check shows a short toast and stops.
 */
package com.jalmezo.jianwei.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalmezo.jianwei.aop.SingleClick;

class CenterClickListener implements View.OnClickListener{
    final ChangeNameActivity activity;

    CenterClickListener(ChangeNameActivity activity) {
        this.activity = activity;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Stored on the activity so that EditNickName can save this exact value on success.
        activity.name=activity.et_changename_name.getText().toString();
        if (TextUtils.isEmpty(activity.name)) {
            Toast.makeText(activity.me, "请填写正确的昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.name.equals(activity.nickname))
        {
            Toast.makeText(activity.me, "修改昵称不能相同", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any character other than ASCII letters, digits or CJK ideographs makes the filtered text
        // differ, e.g. "ab_c" becomes "abc" and is rejected.
        String nicknameFilter= ChangeNameActivity.stringFilter(activity.name.toString());
        if (!activity.name.equals(nicknameFilter))
        {
            Toast.makeText(activity.me, "不能输入非法字符！", Toast.LENGTH_SHORT).show();
            return;
        }

        activity.new EditNickName().execute(activity.name);
    }
}
