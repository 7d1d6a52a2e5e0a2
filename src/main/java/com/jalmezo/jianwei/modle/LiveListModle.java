/*
 * Holds a result code, a message and a list of LiveModle items.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class LiveListModle {
    public String message;
    public int resultCode;
    public ArrayList<LiveModle> list;
}
