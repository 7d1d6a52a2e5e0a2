/*
 * Envelope carrying a system config version number and the path string that goes with it.
 */
package com.jalmezo.jianwei.modle;

public class SysConfigVerModle {
    public String message;
    public int resultCode;
    public SysConfigVer data;

    public class SysConfigVer{
        public int system_config_ver;
        public String system_config_path;
    }
}
