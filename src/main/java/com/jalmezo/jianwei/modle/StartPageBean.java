package com.jalmezo.jianwei.modle;

/**
 * Start page settings: {"agreement":{...}}.
 */
public class StartPageBean {
    private Privacy agreement;

    /**
     * Null when the reply has no "agreement" object.
     */
    public Privacy getAgreement() {
        return agreement;
    }
}
