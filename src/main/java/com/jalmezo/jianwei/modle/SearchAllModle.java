/*
 * Combined search result: data splits into active, live and user sections, each holding a count
 * and a list of its item models.
 */
package com.jalmezo.jianwei.modle;

import java.util.List;

public class SearchAllModle {
    public int resultCode;
    public String message;
    public SaerchData data;

    /**
     * SaerchData does not override toString, so data prints as its class name and hash rather than
     * its sections.
     */
    @Override
    public String toString() {
        return "SearchAllModle{" +
                "resultCode=" + resultCode +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public class SaerchData{
       public SaerchrAyData active;
       public SaerchLiveData live;
       public SaerchUserData user;
    }

    public class SaerchrAyData{
        public int count;
        public List<SearchAyModle> activeList;
    }

    public class SaerchLiveData{
        public int count;
        public List<SearchLiveModle> liveList;
    }

    public class SaerchUserData{
        public int count;
        public List<SearchUserModle> userList;
    }
}
