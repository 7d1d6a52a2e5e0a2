/*
 * Carries a result code, a message and a list of Attention entries, each linking a user_id to a
 * reporter_id with a relation code, an avatar and a nickname.
 */
package com.jalmezo.jianwei.modle;

import java.util.ArrayList;

public class AttentionModle {
    public String message;
    public int resultCode;
    /**
     * Attention is an inner, non-static class, so each instance belongs to an enclosing
     * AttentionModle, and code outside must create it through one.
     */
    public class Attention {
        public int user_id;
        public int reporter_id;
        public int relation;
        public String user_avatar;
        public String nick_name;

        /**
         * These getters and setters only read and write the public fields, so direct field access
         * and accessor calls always see the same values.
         */
        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getReporter_id() {
            return reporter_id;
        }

        public void setReporter_id(int reporter_id) {
            this.reporter_id = reporter_id;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }



    }

    public ArrayList<Attention> data ;
}
