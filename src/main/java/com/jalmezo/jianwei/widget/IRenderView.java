package com.jalmezo.jianwei.widget;

import android.view.Surface;

/**
 * A view the player renders into; callbacks tell when its surface comes and goes.
 */
public interface IRenderView {

    void addRenderCallback(IRenderCallback callback);

    interface IRenderCallback {
        /**
         * The surface may be used until onSurfaceDestroyed.
         */
        void onSurfaceCreate(Surface surface);

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroyed();
    }
}
