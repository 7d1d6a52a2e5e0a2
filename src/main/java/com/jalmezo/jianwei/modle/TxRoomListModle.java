/*
 * One room entry from TxRoomModle's list: its name and number, both as strings.
 */
package com.jalmezo.jianwei.modle;

public class TxRoomListModle {
    public String txLiveRoomName;
    public String txLiveRoomNum;
}
