/*
 * Carries a result code, a message, a URL and a WaterMark that holds one string per corner.
 */
package com.jalmezo.jianwei.modle;

public class PushStreamModle {
    public String message;
    public int resultCode;
    public String url;
    public WaterMark waterMarker;

    public class WaterMark {
        public String leftDown;
        public String leftTop;
        public String rightDown;
        public String rightTop;
    }
}
