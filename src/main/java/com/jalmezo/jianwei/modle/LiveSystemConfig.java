/*
 * Wraps one LiveSystem whose maxStarNum and mFrequency are strings, so they must be parsed before
 * numeric use.
 */
package com.jalmezo.jianwei.modle;

public class LiveSystemConfig {
    public int resultCode;
    public String message;
    public class LiveSystem {
        public String maxStarNum;
        public String mFrequency;
    }
    public LiveSystem data;
}
