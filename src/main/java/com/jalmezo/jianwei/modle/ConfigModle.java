/*
 * Carries a result code, a message and a list of Config entries, each describing a module action
 * with a minimum app version, device type, title, intro and isValid flag.
 */
package com.jalmezo.jianwei.modle;

import java.util.List;

public class ConfigModle {
    public int resultCode;
    public String message;

    /**
     * Inner, non-static class, so each Config is bound to an enclosing ConfigModle.
     */
    public class Config {
        public String module;
        public String action;
        public String appMinVersion;
        public String deviceType;
        public String title;
        public String intro;
        public int isValid;

        /**
         * Lists all seven fields; isValid prints unquoted because it is an int.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "module='" + module + '\'' +
                    ", action='" + action + '\'' +
                    ", appMinVersion='" + appMinVersion + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", title='" + title + '\'' +
                    ", intro='" + intro + '\'' +
                    ", isValid=" + isValid +
                    '}';
        }
    }

    public List<Config> data;
}
