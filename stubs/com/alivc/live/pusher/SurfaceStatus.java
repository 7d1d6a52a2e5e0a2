// Stand-in for Aliyun live pusher's SurfaceStatus (com.alivc.live.pusher, not served); the constants the app uses.
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
