/*
 * Handles clicks on the submit label of LiveReasonsActivity and sends them through the
 * SingleClickAspect fast-double-click filter. onClick builds a join point from ajc$tjp_0, and the
 * advice method runs the body only for a non-null View that ClickUtil does not flag. The body
 * reads the activity's edit field and isSubmit flag, and starts an UncallLive task with the reason
 * text.
 */
package com.jalmezo.jianwei.activity.live;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalmezo.jianwei.aop.SingleClickAspect;
import com.jalmezo.jianwei.util.ClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LiveReasonsSubmitListener implements View.OnClickListener {
    /**
     * Filled once by ajc$preClinit in the static initializer and reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    final LiveReasonsActivity activity;

    LiveReasonsSubmitListener(LiveReasonsActivity liveReasonsActivity) {
        this.activity = liveReasonsActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveReasonsActivity.java", LiveReasonsSubmitListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.jalmezo.jianwei.activity.live.LiveReasonsActivity$2", "android.view.View", "v", "", "void"), 69);
    }

@Override
        public void onClick(View view) {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
            onClick_aroundBody1$advice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        }

    /**
     * The scan stops at the first View argument. With no View, obj stays null and nothing happens;
     * a flagged fast repeat click only writes a debug log.
     */
    private static final void onClick_aroundBody1$advice(LiveReasonsSubmitListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object obj;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                obj = null;
                break;
            }
            int next = i + 1;
            obj = args[i];
            if (obj instanceof View) {
                break;
            }
            i = next;
        }
        View clickedView = (View) obj;
        if (clickedView != null) {
            if (!ClickUtil.isFastDoubleClick(clickedView)) {
                onClick_aroundBody0(listener, view, proceedingJoinPoint);
            } else {
                Log.d("SingleClickAspect", "fast click filter");
            }
        }
    }

    private static final void onClick_aroundBody0(LiveReasonsSubmitListener listener, View view, JoinPoint joinPoint) {
        // Read here only for the emptiness check; the text is read again when the task is started.
        String content = listener.activity.et_liverejection_content.getText().toString();
        // The click does nothing until the TextWatcher has seen at least one edit.
        if (listener.activity.isSubmit) {
            if (TextUtils.isEmpty(content)) {
                // The toast asks for a reason of up to 50 characters when the field is empty.
                Toast.makeText(listener.activity.me, "请填写退稿原因（50字符内）", Toast.LENGTH_SHORT).show();
            } else {
                // The current text becomes args[0] in UncallLive.doInBackground.
                listener.activity.new UncallLive().execute(listener.activity.et_liverejection_content.getText().toString());
            }
        }
    }
}
