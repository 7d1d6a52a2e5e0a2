// Stand-in for Aliyun live pusher's AlivcLivePushError (com.alivc.live.pusher, not served).
package com.alivc.live.pusher;

public class AlivcLivePushError {
}
