/*
 * Holds a list of DrawRecord rows, each with a creation time, record id, money, payment type and
 * status as strings.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class DrawRecordModle {
    public String message;
    public int resultCode;
    public ArrayList<DrawRecord> data;

    public class DrawRecord {
        public String create_time;
        public String drawCash_recordId;
        public String money;
        public String pay_type;
        public String status;
    }
}
