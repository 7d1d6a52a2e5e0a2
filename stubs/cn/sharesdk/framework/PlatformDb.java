// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb, not served): the signed-in
// identity, named after its platform (e.g. userId "QQ-10001").
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId, token, userName, userIcon, userGender;

    void signIn(String platform) {
        userId = platform + "-10001";
        token = platform + "-token-10001";
        userName = platform + "用户";
        userIcon = "";
        userGender = "m";
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }
}
