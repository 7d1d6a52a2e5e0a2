// Stand-in for Aliyun live pusher's AlivcFpsEnum (com.alivc.live.pusher, not served); the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_20
}
