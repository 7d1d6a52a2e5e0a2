package com.jalmezo.jianwei.modle;

import java.util.List;

/**
 * Home page categories, each holding its own list of items.
 */
public class HomeInfo {
    public String message;
    public int resultCode;

    public List<category> data;

    /**
     * Lower-case non-static inner class. Each category depends on an enclosing HomeInfo.
     */
    public class category {
        public int category_id ;
        public String category_title ;
        public String category_type ;
        public String category_url ;
        public int is_category_show ;
        public int is_category_more ;
        public List<LiveModle> data ;

        /**
         * This nested LiveModle is a different type from com.jalmezo.jianwei.modle.LiveModle
         * and shadows it inside category. Uses here resolve to the nested type.
         */
        public class LiveModle {
            public int id;
            public String type;
            public String title;
            public String pic_url;
            public String group_id;
            public int live_status;
            public int is_liveback_tosee;
            public int sort;
            public int is_multi_live;
            public int join_num;
            public int live_screen_direction;
        }

    }

}
