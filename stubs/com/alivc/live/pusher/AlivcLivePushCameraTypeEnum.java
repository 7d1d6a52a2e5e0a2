// Stand-in for Aliyun live pusher's AlivcLivePushCameraTypeEnum (com.alivc.live.pusher, not served); the constants the app uses.
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK
}
