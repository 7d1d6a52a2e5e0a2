// Stand-in for Aliyun live recorder's OnNetworkStatusListener (com.alibaba.livecloud.live, not served).
package com.alibaba.livecloud.live;

public interface OnNetworkStatusListener {

    void onNetworkBusy();

    void onNetworkFree();

    void onConnectionStatusChange(int status);

    boolean onNetworkReconnect();
}
