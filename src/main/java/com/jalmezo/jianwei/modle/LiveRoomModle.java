/*
 * Holds the reply that describes a live and its host. Screens read the public fields and can
 * change the host fields through the setters.
 */
package com.jalmezo.jianwei.modle;

/**
 * mapi/Live_details/getFirstLiveInfo; data describes the live and its host.
 */
public class LiveRoomModle {
    public int resultCode;
    public String message;
    public LiveRoomInfo data;

    /**
     * A non-static inner class, so each instance belongs to an outer LiveRoomModle.
     */
    public class LiveRoomInfo {
        public String userId; // host user id
        public String nickname;
        public String avatar_thumb;
        public int relation; // 1 = the user follows the host
        public String title;
        public String status;
        public int is_multi_live; // 0 = one camera
        public String live_intro;
        public String share_live_url;
        public String share_zswh_live_url;
        public String group_pic_url;

        /**
         * Like the other setters, this writes a field that is also public; it lets the screen
         * update host data after loading, for example the follow state in relation.
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setAvatar_thumb(String avatar_thumb) {
            this.avatar_thumb = avatar_thumb;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }
    }
}
