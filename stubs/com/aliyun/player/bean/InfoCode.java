// Stand-in for Aliyun player's InfoCode (com.aliyun.player.bean, not served); the codes the app uses.
package com.aliyun.player.bean;

public enum InfoCode {
    AutoPlayStart, BufferedPosition, CurrentPosition
}
