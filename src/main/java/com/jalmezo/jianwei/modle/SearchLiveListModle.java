/*
 * Envelope holding only the live search list, the same SearchLiveModle items SearchAllModle uses.
 */
package com.jalmezo.jianwei.modle;

import java.util.List;

public class SearchLiveListModle {
    public int resultCode;
    public String message;
    public SearchLiveListModle.SaerchLiveData data;

    public class SaerchLiveData{
        public List<SearchLiveModle> liveList;
    }
}
