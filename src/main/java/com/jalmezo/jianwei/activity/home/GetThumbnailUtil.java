/*
 * Builds thumbnail URLs by appending resize query parameters, sized from the stored "deviceWidth"
 * config value, to an image URL. Every method reads config, which is set only on the first
 * getInstance call, so the instance must be obtained through getInstance. Each method returns an
 * empty string for an empty url, and parseInt throws if the stored width is not a decimal integer.
 */
package com.jalmezo.jianwei.activity.home;

import com.jalmezo.jianwei.util.AppConfig;
import com.jalmezo.jianwei.util.Logger;

/**
 * 获取缩略图工具类
 *
 */

public class GetThumbnailUtil {

    private static GetThumbnailUtil instance;
    private static AppConfig config;

    public static GetThumbnailUtil getInstance() {
        if (instance == null) {
            instance = new GetThumbnailUtil();
            config = AppConfig.getInstance();
        }
        return instance;
    }

    /**
     * 获取16:9缩略图
     */
    public String get916Thumbnail(String url) {
        String deviceWidth = config.readConfig("deviceWidth", "720");
        String result = "";
        if (!url.isEmpty()) {
            // Multiplication and division bind before string concatenation, so the height is
            // computed as an int; the default width 720 gives "/w/720/h/405".
            result = url + "?imageView2/1/w/" + deviceWidth + "/h/" + Integer.parseInt(deviceWidth)*9 / 16;
        }
        return result;
    }

    /**
     * 获取半屏宽的16:9缩略图
     */
    public String get932Thumbnail(String url) {
        String deviceWidth_half = config.readConfig("deviceWidth", "360");
        String result = "";
        if (!url.isEmpty()) {
            // Half the width at 16:9; the default 360 gives width 180 and height 360*9/32 = 101.
            result = url + "?imageView2/1/w/" + Integer.parseInt(deviceWidth_half) / 2
                    + "/h/" + Integer.parseInt(deviceWidth_half)*9 / 32;
        }
        return result;
    }

    public String getDBSFThumbnail(String url) {
        String deviceWidth = config.readConfig("deviceWidth", "720");
        String result = "";
        if (!url.isEmpty()) {
            // The height parameter is set to the full device width, e.g. "/h/720" by default.
            result = url + "?imageView2/0/h/" + Integer.parseInt(deviceWidth);
            Logger.e("getDBSFThumbnail>>>>>>>>>>>>>>>>>>>>>>>", result);
        }
        return result;
    }

    /**
     * 获取1:1缩略图
     */
    public String get11Thumbnail(String url) {
        String deviceWidth = config.readConfig("deviceWidth", "360");
        String result = "";
        if (!url.isEmpty()) {
            // A square of half the width; the default 360 gives 180 by 180.
            result = url + "?imageView2/1/w/" + Integer.parseInt(deviceWidth) / 2
                    + "/h/" + Integer.parseInt(deviceWidth) / 2;
        }
        return result;
    }

}
