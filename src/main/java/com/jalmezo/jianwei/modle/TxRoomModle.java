/*
 * Envelope whose data pairs a userSig string with the list of TxRoomListModle rooms.
 */
package com.jalmezo.jianwei.modle;

import java.util.List;

public class TxRoomModle {
    public int resultCode;
    public String message;
    public TxRoomModles data;


    public class TxRoomModles{
        public String userSig;
        public List<TxRoomListModle> txLiveRooms;

    }
}
