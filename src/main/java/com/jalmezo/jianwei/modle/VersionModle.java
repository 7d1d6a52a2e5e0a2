/*
 * Version check envelope; data gives device type, version, download URL, intro and an int isForce
 * flag.
 */
package com.jalmezo.jianwei.modle;

public class VersionModle {
    public int resultCode;
    public String message;

    public Version data;

    public  class Version{
        public String deviceType;
        public int isForce;
        public String downUrl;
        public String intro;
        public String appVersion;
    }

}
