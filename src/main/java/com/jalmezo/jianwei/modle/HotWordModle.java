/*
 * Holds the reply of the hot-word search call, where data carries the keyword and a limit flag.
 */
package com.jalmezo.jianwei.modle;

/**
 * mapi/Search/getHotWord: {"resultCode":0,"message":"","data":{"keyword":"","isLimitCount":0}}
 */
public class HotWordModle {
    public int resultCode;
    public String message;
    public HotWord data;

    public class HotWord {
        // the search hint and default query
        private String keyword;
        private int isLimitCount;

        public String getKeyword() {
            return keyword;
        }

        public int getIsLimitCount() {
            return isLimitCount;
        }
    }
}
