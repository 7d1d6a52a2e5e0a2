/*
 * Wraps one LiveModle with a result code and a message.
 */
package com.jalmezo.jianwei.modle;

public class LiveInfo {
    public int resultCode;
    public String message;
    public LiveModle liveinfo;
}
