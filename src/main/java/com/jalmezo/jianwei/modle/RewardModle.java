/*
 * Reward list envelope: resultCode, message and a list of Reward entries carrying a subset of
 * RewardDetails' string fields.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class RewardModle {
    public String message;
    public int resultCode;
    public ArrayList<Reward>data;


    public  class Reward{
        public String money;
        public String nick_name;
        public String order_id;
        public String create_time;
        public String user_id;
    }
}
