// Stand-in for Aliyun live pusher's AlivcBeautyLevelEnum (com.alivc.live.pusher, not served); the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcBeautyLevelEnum {
    BEAUTY_Normal
}
