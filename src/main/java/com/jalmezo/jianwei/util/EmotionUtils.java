package com.jalmezo.jianwei.util;

import com.jalmezo.jianwei.activity.video.MiniApplication;

/**
 * Chat emotions: a tag "[/name]" is shown with the drawable of that name, when the app has one.
 */
public class EmotionUtils {

    public Integer getImgByName(String tag) {
        String name = tag;
        // "[/smile]" becomes "smile". Any other tag is looked up as it is.
        if (name.startsWith("[/") && name.endsWith("]")) {
            name = name.substring(2, name.length() - 1);
        }
        MiniApplication app = MiniApplication.getInstance();
        int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
        // getIdentifier returns 0 when there is no such drawable. That becomes null, so callers
        // must check before unboxing.
        return id == 0 ? null : id;
    }
}
