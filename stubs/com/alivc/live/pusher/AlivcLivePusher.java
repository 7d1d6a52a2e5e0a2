// Stand-in for Aliyun's AlivcLivePusher (com.alivc.live.pusher, not served). No camera or RTMP:
// preview, push, pause, resume, restart and reconnect report back through the listeners the app
// set, on the main looper, in the order the SDK reports them.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AlivcLivePushConfig config;
    private AlivcLivePushInfoListener info;
    private AlivcLivePushNetworkListener network;
    private AlivcLivePushCustomFilter filter;
    private boolean previewing, pushing, paused;
    private String url;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        if (previewing && filter != null) {
            filter.customFilterDestroy();
        }
        previewing = pushing = paused = false;
        config = null;
    }

    public void startPreviewAysnc(SurfaceView view) {
        if (view == null) {
            throw new IllegalArgumentException("surface view is null");
        }
        if (config == null) {
            throw new IllegalStateException("pusher not initialized");
        }
        previewing = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (filter != null) {
                    filter.customFilterCreate();
                }
                if (info != null) {
                    info.onPreviewStarted(AlivcLivePusher.this);
                    info.onFirstFramePreviewed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void startPush(String url) {
        this.url = url;
        pushing = true;
        paused = false;
        Log.i("AlivcLivePusher", "push started: " + url);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) info.onPushStarted(AlivcLivePusher.this);
            }
        });
    }

    public void restartPush() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) info.onPushRestarted(AlivcLivePusher.this);
            }
        });
    }

    public void reconnectPushAsync(String url) {
        this.url = url;
        Log.i("AlivcLivePusher", "reconnect: " + url);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (network != null) {
                    network.onReconnectStart(AlivcLivePusher.this);
                    network.onReconnectSucceed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void pause() {
        paused = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) info.onPushPauesed(AlivcLivePusher.this);
            }
        });
    }

    public void resumeAsync() {
        if (!paused) {
            return;
        }
        paused = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) info.onPushResumed(AlivcLivePusher.this);
            }
        });
    }

    public boolean isPushing() {
        return pushing;
    }

    public int getMaxZoom() {
        return 3;
    }

    public void setZoom(int zoom) {
    }

    public void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setFlash(boolean flash) {
    }

    public void setBeautyOn(boolean on) {
        if (filter != null) {
            filter.customFilterSwitch(on);
        }
    }

    public void switchCamera() {
    }

    /**
     * The listener is discarded, so no error callback ever fires in this stub, whereas the Aliyun
     * SDK keeps it and reports system and SDK errors through it.
     */
    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        info = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        network = listener;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        this.filter = filter;
    }
}
