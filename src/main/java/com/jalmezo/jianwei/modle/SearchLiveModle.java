/*
 * One live search hit; live_group_num is the only numeric field, the rest are strings.
 */
package com.jalmezo.jianwei.modle;

public class SearchLiveModle {
    public String title;
    public int live_group_num;
    public String group_id;
    public String group_pic_url;
    public String live_id;
    public String live_status;
}
