package com.jalmezo.jianwei.util;

import android.content.SharedPreferences;

/**
 * The "config" SharedPreferences, shared by the whole app. MiniApplication calls initConfig at start.
 */
public class AppConfig {
    private static AppConfig instance;
    // The account keys that the login calls store; configReset removes them on logout.
    private static final String[] USER_KEYS = {"userId", "userToken", "userName", "mobile", "nickname",
            "avatar", "avatar_thumb", "img_version", "weibo_openid", "qq_openid", "weixin_openid",
            "weixin_nickname", "qq_nickname", "weibo_nickname", "reporterId", "fullName", "channelName",
            "orgName", "positionName", "showGrade"};
    /**
     * Null until initConfig runs, so any read or save before that throws NullPointerException.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * A cached copy of the "fullName" key. Only the String saveConfig and configReset keep it in
     * step.
     */
    public String fullName;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void initConfig(SharedPreferences sp, SharedPreferences.Editor editor) {
        this.sp = sp;
        this.editor = editor;
        fullName = sp.getString("fullName", "");
    }

    public String readConfig(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int readConfig(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean readConfig(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void saveConfig(String key, String value) {
        // commit writes synchronously and blocks the calling thread.
        editor.putString(key, value).commit();
        if ("fullName".equals(key)) {
            fullName = value;
        }
    }

    public void saveConfig(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public void saveConfig(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    /**
     * Logs the user out locally: the account keys are removed and isLogin is set to false.
     */
    public void configReset() {
        for (String key : USER_KEYS) {
            // The removals are only staged. The commit below writes them together with isLogin
            // false.
            editor.remove(key);
        }
        // Keys missing from USER_KEYS survive logout, so add any new account key there.
        editor.putBoolean("isLogin", false).commit();
        fullName = "";
    }
}
