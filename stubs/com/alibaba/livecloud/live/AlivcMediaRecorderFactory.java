// Stand-in for Aliyun live recorder's AlivcMediaRecorderFactory (com.alibaba.livecloud.live, not served).
package com.alibaba.livecloud.live;

public class AlivcMediaRecorderFactory {

    public static AlivcMediaRecorder createMediaRecorder() {
        return new AlivcMediaRecorder();
    }
}
