/*
 * One chat-room line with sender ids, an avatar, names, content and a time, all strings.
 */
package com.jalmezo.jianwei.modle;

public class LiveroomChat {
    public String user_id;
    public String id;
    //头像地址
    public String avatar;
    //用户名
    public String username;
    //内容
    public String content;
    /**
     * message starts empty and color_type starts as "0", so both are non-null even when never set.
     */
    public String message = "";
    public String color_type = "0";
    //时间
    public String time;
    public String nickname;

    /**
     * Prints only some of the fields; username, nickname and message are left out.
     */
    @Override
    public String toString() {
        return "LiveroomChat{" +
                "user_id='" + user_id + '\'' +
                "id='" + id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", content='" + content + '\'' +
                ", color_type='" + color_type + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
