// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb, not served): the signed-in
// identity, named after its platform (e.g. userId "QQ-10001"); each sign-in is a new person of that
// platform, so tests in one JVM don't share third-party accounts.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId, token, userName, userIcon, userGender;

    void signIn(String platform) {
        String n = Long.toString(Math.abs(java.util.UUID.randomUUID().getLeastSignificantBits() % 100000000L));
        userId = platform + "-" + n;
        token = platform + "-token-" + n;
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
