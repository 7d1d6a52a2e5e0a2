/*
 * Pairs an act string with a single LiveroomChat payload.
 */
package com.jalmezo.jianwei.modle;

public class LiveroomChatSocketModle {
    public String act;
    public LiveroomChat data;
}
