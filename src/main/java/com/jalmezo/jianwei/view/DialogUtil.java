package com.jalmezo.jianwei.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jalmezo.jianwei.R;

/**
 * Loading dialog: a spinner with the given text. Back closes it; an outside touch does not.
 */
public class DialogUtil extends Dialog {
    public DialogUtil(Context context, String msg) {
        super(context, R.style.loading_dialog_style);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(msg);
        setCanceledOnTouchOutside(false);
    }
}
