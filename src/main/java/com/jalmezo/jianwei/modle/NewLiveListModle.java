/*
 * Holds a result code, a message and a list of NewLiveModle entries.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class NewLiveListModle {
    public int resultCode;
    public String message;
    public ArrayList<NewLiveModle> data;
}
