/*
 * A modal dialog with dialog_style and the dialog_privacy layout. Neither the back key nor a touch
 * outside can close it, so the code that shows it must dismiss it.
 */
package com.jalmezo.jianwei.view;

import android.app.Dialog;
import android.content.Context;

import com.jalmezo.jianwei.R;

public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context,R.style.dialog_style);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
