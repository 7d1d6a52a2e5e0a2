// Stand-in for Aliyun live pusher's AlivcLivePushConfig (com.alivc.live.pusher, not served). There
// is no encoder, so the settings are taken and not kept.
package com.alivc.live.pusher;

import android.content.Intent;

public class AlivcLivePushConfig {

    public void setMediaProjectionPermissionResultData(Intent data) {
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode mode) {
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum type) {
    }

    public void setResolution(AlivcResolutionEnum resolution) {
    }

    public void setEnableAutoResolution(boolean enable) {
    }

    public void setFps(AlivcFpsEnum fps) {
    }

    public void setEnableBitrateControl(boolean enable) {
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum profile) {
    }

    public void setQualityMode(AlivcQualityModeEnum mode) {
    }

    public void setTargetVideoBitrate(int kbps) {
    }

    public void setMinVideoBitrate(int kbps) {
    }

    public void setInitialVideoBitrate(int kbps) {
    }

    public void setBeautyOn(boolean on) {
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum level) {
    }

    public void addWaterMark(String path, float x, float y, float width) {
    }
}
