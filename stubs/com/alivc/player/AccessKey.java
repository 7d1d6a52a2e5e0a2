// Stand-in for Aliyun's old player AccessKey (com.alivc.player, not served): no Aliyun account here.
package com.alivc.player;

public class AccessKey {

    public AccessKey(String accessKeyId, String accessKeySecret) {
    }
}
