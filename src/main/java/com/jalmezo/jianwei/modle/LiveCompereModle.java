/*
 * Holds a list of LiveCompere entries, each a user id with an avatar, a nickname and a fan count
 * kept as a string.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class LiveCompereModle {
    public String message;
    public int resultCode;
    public ArrayList<LiveCompere> data;

    public class LiveCompere {
        public int user_id;
        public String user_avatar;
        public String nick_name;
        public String user_fan_num;
    }
}
