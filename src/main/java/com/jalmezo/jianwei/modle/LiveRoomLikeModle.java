/*
 * Pairs an act string with one LiveRoomLike holding a like count, an int create time and a
 * frequency.
 */
package com.jalmezo.jianwei.modle;

public class LiveRoomLikeModle {
    public String act;

    public class LiveRoomLike {
        public int 		like_num;
        public int 		create_time;
        public int 		m_frequency;
    }
    public LiveRoomLike data;
}
