// Stand-in for Aliyun player's ErrorInfo (com.aliyun.player.bean, not served).
package com.aliyun.player.bean;

public class ErrorInfo {
}
