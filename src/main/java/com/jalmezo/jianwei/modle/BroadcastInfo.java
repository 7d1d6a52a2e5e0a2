/*
 * Wraps a single BroadcastModle notice with a result code and a message.
 */
package com.jalmezo.jianwei.modle;

public class BroadcastInfo {
    public int resultCode;
    public String message;
    public BroadcastModle noticeInfo;
}
