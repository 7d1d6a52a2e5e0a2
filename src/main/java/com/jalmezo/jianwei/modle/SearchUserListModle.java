/*
 * Envelope holding only the user search list of SearchUserModle items, with no count.
 */
package com.jalmezo.jianwei.modle;

import java.util.List;

public class SearchUserListModle {
   public int resultCode;
   public String message;
   public SaerchUserData data;

   public class SaerchUserData{
       public List<SearchUserModle> userList;
    }

}
