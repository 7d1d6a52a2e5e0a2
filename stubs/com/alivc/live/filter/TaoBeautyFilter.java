// Stand-in for Aliyun live pusher's TaoBeautyFilter (com.alivc.live.filter, not served): no GPU
// filter; frames pass through unchanged.
package com.alivc.live.filter;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class TaoBeautyFilter implements AlivcLivePushCustomFilter {

    @Override
    public void customFilterCreate() {
    }

    @Override
    public void customFilterUpdateParam(float v, float v1, float v2, float v3, float v4, float v5, float v6) {
    }

    @Override
    public void customFilterSwitch(boolean on) {
    }

    @Override
    public int customFilterProcess(int texture, int width, int height, long extra) {
        return texture;
    }

    @Override
    public void customFilterDestroy() {
    }
}
