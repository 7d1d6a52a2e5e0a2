/*
 * Carries a list of LiveEvent entries, each with ids, a title, a picture URL, a group id, a type,
 * a string live status and an int join_num.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class LiveEventModle {
    public String message;
    public int resultCode;
    public ArrayList<LiveEvent> data ;

    public class LiveEvent {
        public String object_id ;
        public String id ;
        public int join_num ;
        public String live_status ;
        public String pic_url ;
        public String title ;
        public String group_id ;
        public String type ;


    }
}
