/*
 * User profile held entirely as strings, including open ids and nicknames for three social
 * platforms.
 */
package com.jalmezo.jianwei.modle;

public class UserInfo {
    public String userId;
    public String mobile;
    public String nickname;
    public String avatar_thumb;
    public String avatar;
    public String weibo_openid;
    public String weixin_openid;
    public String qq_openid;
    public String weibo_nickname;
    public String weixin_nickname;
    public String qq_nickname;
    public String img_version;

    /**
     * RequestHttp takes its userToken header from AppConfig, not from this field.
     */
    public String userToken;
}
