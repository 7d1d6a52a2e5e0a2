package com.jalmezo.jianwei.activity.live;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts through one Toast, so a new text replaces the one still showing.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        // Made from the application context, so the static Toast holds no reference to an
        // activity.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
