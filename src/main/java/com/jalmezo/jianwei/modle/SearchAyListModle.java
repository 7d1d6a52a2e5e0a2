/*
 * Envelope for the active search list alone, without the count that SearchAllModle carries.
 */
package com.jalmezo.jianwei.modle;

import java.util.List;

public class SearchAyListModle {
    public int resultCode;
    public String message;
    public SaerchrAyData data;
    public class SaerchrAyData{
        public List<SearchAyModle> activeList;
    }
}
