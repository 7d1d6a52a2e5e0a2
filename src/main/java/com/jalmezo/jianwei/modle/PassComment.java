/*
 * Holds one comment's id, author user id and text, all as strings.
 */
package com.jalmezo.jianwei.modle;

public class PassComment {
    public String comment_id;
    public String comment_user_id;
    public String comment_content;

    /**
     * Prints the three fields quoted; a null field prints as null.
     */
    @Override
    public String toString() {
        return "PassComment{" +
                "comment_id='" + comment_id + '\'' +
                ", comment_user_id='" + comment_user_id + '\'' +
                ", comment_content='" + comment_content + '\'' +
                '}';
    }
}
