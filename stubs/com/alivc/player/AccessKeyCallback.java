// Stand-in for Aliyun's old player AccessKeyCallback (com.alivc.player, not served).
package com.alivc.player;

public interface AccessKeyCallback {

    AccessKey getAccessToken();
}
