// Stand-in for Tencent iLive SDK's ILiveRootView (com.tencent.ilivesdk.view, not served): the
// render view, here a plain black view.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ILiveRootView extends View {

    public ILiveRootView(Context context) {
        this(context, null);
    }

    public ILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
