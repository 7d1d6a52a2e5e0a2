// Stand-in for Aliyun's AlivcMediaRecorder (com.alibaba.livecloud.live, not served). No camera or
// RTMP: prepare on a surface attaches the session, and startRecord reports the connection to the
// URL it was given as starting (1) and established (2), on the main looper.
package com.alibaba.livecloud.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.util.Map;

public class AlivcMediaRecorder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRecordStatusListener status;
    private OnNetworkStatusListener network;
    private String url;

    public void init(Context context) {
    }

    public void prepare(Map<String, Object> params, Surface surface) {
        if (surface == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    status.onDeviceAttach();
                    status.onSessionAttach();
                }
            }
        });
    }

    public void startRecord(final String url) {
        if (TextUtils.isEmpty(url) || url.equals(this.url)) {
            return;
        }
        this.url = url;
        Log.i("AlivcMediaRecorder", "push started: " + url);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (network != null) {
                    network.onConnectionStatusChange(1);
                    network.onConnectionStatusChange(2);
                }
            }
        });
    }

    public void stopRecord() {
        url = null;
    }

    public void reset() {
        url = null;
    }

    public void release() {
        url = null;
    }

    public void switchCamera() {
    }

    public void addFlag(int flag) {
    }

    public void removeFlag(int flag) {
    }

    public void focusing(float x, float y) {
    }

    public void setZoom(float scale, Object listener) {
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        status = listener;
    }

    public void setOnNetworkStatusListener(OnNetworkStatusListener listener) {
        network = listener;
    }

    /**
     * This stub drops the listener, so recording errors are never reported, whereas the Aliyun
     * recorder keeps it for its error callbacks.
     */
    public void setOnRecordErrorListener(OnLiveRecordErrorListener listener) {
    }
}
