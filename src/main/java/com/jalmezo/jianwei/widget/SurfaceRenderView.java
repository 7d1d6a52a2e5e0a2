/*
 * Relays the SurfaceView holder's events to every registered IRenderCallback. It keeps the current
 * holder and size, so a callback added later is brought up to date as it is added.
 * surfaceDestroyed clears both.
 */
package com.jalmezo.jianwei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SurfaceView render target. A callback added while the surface exists is told about it at once.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
    /**
     * Copy-on-write, so a callback can be added while another method loops over the list without a
     * ConcurrentModificationException.
     */
    private final List<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private SurfaceHolder surfaceHolder;
    private int width, height;

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
        if (surfaceHolder != null) {
            callback.onSurfaceCreate(surfaceHolder.getSurface());
            // The size stays 0 until surfaceChanged reports one, so a late callback gets
            // onSurfaceChanged only once a size is known.
            if (width > 0) {
                callback.onSurfaceChanged(width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        for (IRenderCallback cb : callbacks) {
            cb.onSurfaceCreate(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
        for (IRenderCallback cb : callbacks) {
            cb.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that later registrations are never handed a destroyed surface.
        surfaceHolder = null;
        width = 0;
        height = 0;
        for (IRenderCallback cb : callbacks) {
            cb.onSurfaceDestroyed();
        }
    }
}
