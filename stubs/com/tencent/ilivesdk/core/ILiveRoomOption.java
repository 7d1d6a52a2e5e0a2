// Stand-in for Tencent iLive SDK's ILiveRoomOption (com.tencent.ilivesdk.core, not served); generic
// as the callers write it (new ILiveRoomOption<>()). The options only matter to a real room.
package com.tencent.ilivesdk.core;

@SuppressWarnings("unchecked")
public class ILiveRoomOption<T extends ILiveRoomOption> {

    public interface onExceptionListener {
        void onException(int exceptionId, int errCode, String errMsg);
    }

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public T imsupport(boolean support) {
        return (T) this;
    }

    /**
     * Every setter here drops its argument, so listeners given to it are never called.
     */
    public T exceptionListener(onExceptionListener listener) {
        return (T) this;
    }

    public T roomDisconnectListener(onRoomDisconnectListener listener) {
        return (T) this;
    }

    public T controlRole(String role) {
        return (T) this;
    }

    public T cameraId(int id) {
        return (T) this;
    }

    public T autoSpeaker(boolean auto) {
        return (T) this;
    }

    public T autoCamera(boolean auto) {
        return (T) this;
    }

    public T autoMic(boolean auto) {
        return (T) this;
    }
}
