/*
 * Callbacks the waiting fragment uses to have its host control streaming.
 */
package com.jalmezo.jianwei.activity.live;

/**
 * 直播等待页面的推流操作回调
 */

public interface LiveWaitStartPushInterface {

    void livePush(String param);

    void sWAPCamera(int param);

    void flashlight(int param);

    void beauty(int param);

    void onFinish();
}
