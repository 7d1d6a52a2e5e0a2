package com.jalmezo.jianwei.modle;

/**
 * The privacy notice: its text, the two linked pages and whether it is shown (isShow 1).
 */
public class Privacy {
    private String privacyTip;
    private String agreementUrl;
    private String privacyUrl;
    /**
     * With the key absent Gson leaves 0, so the notice is not shown.
     */
    private int isShow;

    public String getPrivacyTip() {
        return privacyTip;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public int getIsShow() {
        return isShow;
    }
}
