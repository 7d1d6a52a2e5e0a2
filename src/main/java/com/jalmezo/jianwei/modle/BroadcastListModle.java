/*
 * Holds a result code, a message and a list of BroadcastModle notices.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class BroadcastListModle {
    public int resultCode;
    public String message;
    public ArrayList<BroadcastModle> noticeList;
}
