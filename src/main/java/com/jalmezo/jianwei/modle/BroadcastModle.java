/*
 * One notice; createTime is a primitive long, so it reads 0 when unset.
 */
package com.jalmezo.jianwei.modle;

public class BroadcastModle {
    public int noticeId;
    public String title;
    public String content;
    public long createTime;
    public int isRead;

}
