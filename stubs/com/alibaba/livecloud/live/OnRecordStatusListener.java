// Stand-in for Aliyun live recorder's OnRecordStatusListener (com.alibaba.livecloud.live, not served).
package com.alibaba.livecloud.live;

public interface OnRecordStatusListener {

    void onSessionAttach();

    void onSessionDetach();

    void onIllegalOutputResolution();

    void onDeviceAttach();

    void onDeviceDetach();

    void onDeviceAttachFailed(int errorCode);
}
