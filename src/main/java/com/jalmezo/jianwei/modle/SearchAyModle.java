/*
 * One active search hit: its object_id, title and picture URL.
 */
package com.jalmezo.jianwei.modle;

public class SearchAyModle {
   public String object_id;
   public String title;
   public String pic_url;
}
