/*
 * Holds one reward record as a status envelope: resultCode and message beside a single
 * RewardDetails whose fields, amount and time included, are all strings.
 */
package com.jalmezo.jianwei.modle;

public class RewardDetailsModle {
    public String message;
    public int resultCode;
    public RewardDetails data;


    public  class RewardDetails{
        public String money;
        public String nick_name;
        public String order_id;
        public String desc;
        public String create_time;
        public String pay_type;
        public String third_trade_no;
        public String reporter_id;
        public String user_avatar;
        public String user_id;
    }
}
