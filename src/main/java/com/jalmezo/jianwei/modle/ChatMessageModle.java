/*
 * Holds one chat message as six string fields, with constructors for an empty message, a name and
 * content only, or a fully filled message.
 */
package com.jalmezo.jianwei.modle;

public class ChatMessageModle {
    public String username;
    public String pid;
    public String content;
    public String live_group_id;
    public String time;
    public String id;

    public ChatMessageModle() {
    }

    /**
     * Leaves pid, live_group_id, time and id null.
     */
    public ChatMessageModle(String username, String content) {
        this.username = username;
        this.content = content;
    }

    /**
     * Every argument is a string and is assigned by position, so callers must follow this
     * parameter order exactly.
     */
    public ChatMessageModle(String username, String pid, String content, String live_group_id, String time, String id) {
        this.username = username;
        this.pid = pid;
        this.content = content;
        this.live_group_id = live_group_id;
        this.time = time;
        this.id = id;
    }

    /**
     * Prints all six fields, each quoted, under the label ChatMessage; a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "ChatMessage{" +
                "username='" + username + '\'' +
                ", pid='" + pid + '\'' +
                ", content='" + content + '\'' +
                ", live_group_id='" + live_group_id + '\'' +
                ", time='" + time + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
