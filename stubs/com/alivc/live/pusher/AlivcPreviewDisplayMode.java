// Stand-in for Aliyun live pusher's AlivcPreviewDisplayMode (com.alivc.live.pusher, not served); the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL
}
