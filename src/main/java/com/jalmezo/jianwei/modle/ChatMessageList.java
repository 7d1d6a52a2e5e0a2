/*
 * Pairs an act string with one ChatMessageModle payload.
 */
package com.jalmezo.jianwei.modle;

public class ChatMessageList {
    public String act;
    public ChatMessageModle data;
}
