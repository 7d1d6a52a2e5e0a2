/*
 * One user search hit; user_fan_num is an int while the ids and names are strings.
 */
package com.jalmezo.jianwei.modle;

public class SearchUserModle {
    public String user_id;
    public String user_avatar;
    public String nick_name;
    public int user_fan_num;
}
