// Stand-in for Aliyun live pusher's AlivcLivePushCustomFilter (com.alivc.component.custom, not served).
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {

    void customFilterCreate();

    void customFilterUpdateParam(float v, float v1, float v2, float v3, float v4, float v5, float v6);

    void customFilterSwitch(boolean on);

    int customFilterProcess(int texture, int width, int height, long extra);

    void customFilterDestroy();
}
