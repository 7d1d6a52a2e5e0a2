// Stand-in for Aliyun live recorder's OnLiveRecordErrorListener (com.alibaba.livecloud.live, not served).
package com.alibaba.livecloud.live;

public interface OnLiveRecordErrorListener {

    void onError(int errorCode);
}
