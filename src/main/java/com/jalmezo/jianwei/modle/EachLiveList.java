/*
 * Holds a result code, a message and a list of EachLive entries, each giving a live session's id,
 * name, URL, time, owner and status as strings.
 */
package com.jalmezo.jianwei.modle;

import java.util.List;

public class EachLiveList {
    public int resultCode;
    public String message;
    public List<EachLive> data;

    public class EachLive {
        public String liveId;
        public String live_name;
        public String live_url;
        public String live_time;
        public String live_user_id;
        public String live_status;
    }


}
