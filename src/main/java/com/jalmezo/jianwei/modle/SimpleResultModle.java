package com.jalmezo.jianwei.modle;

/**
 * A reply with only a result: {"resultCode":0,"message":""}.
 */
public class SimpleResultModle {
    /**
     * An absent resultCode also reads as 0, the same value as success.
     */
    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
