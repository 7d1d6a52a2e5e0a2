// Stand-in for Aliyun live pusher's AlivcAudioAACProfileEnum (com.alivc.live.pusher, not served); the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
