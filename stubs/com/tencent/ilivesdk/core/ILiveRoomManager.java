// Stand-in for Tencent iLive SDK's ILiveRoomManager (com.tencent.ilivesdk.core, not served): no
// audio/video room; createRoom succeeds on the main looper and the room then reports steady quality.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;
import com.tencent.ilivesdk.view.ILiveRootView;

public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    private ILiveQualityData quality;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void initRootViewArr(ILiveRootView[] views) {
    }

    /**
     * Ignores roomId and option, never fails and sets a constant quality (800 kbps, 0 loss); iLive
     * creates a real room and can call onError.
     */
    public void createRoom(int roomId, ILiveRoomOption option, final ILiveCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                quality = new ILiveQualityData(800, 0);
                callBack.onSuccess(0);
            }
        });
    }

    public ILiveQualityData getQualityData() {
        return quality;
    }

    public void enableBeauty(float value) {
    }

    public void enableWhite(float value) {
    }

    public void switchCamera(int cameraId) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
        quality = null;
    }
}
