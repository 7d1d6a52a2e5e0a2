/*
 * Holds a result code, a message and a list of LiveroomChat lines.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class LiveroomChatModle {
    public int resultCode;
    public String message;
    public ArrayList<LiveroomChat> data;
}
