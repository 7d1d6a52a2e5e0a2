// Stand-in for Aliyun live pusher's AlivcLivePushErrorListener (com.alivc.live.pusher, not served).
package com.alivc.live.pusher;

public interface AlivcLivePushErrorListener {

    void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error);

    void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error);
}
