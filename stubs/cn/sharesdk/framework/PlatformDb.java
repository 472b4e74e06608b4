/*
 * Stand-in for ShareSDK's PlatformDb: the authorised user of one platform, kept in memory.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    String token;
    String tokenSecret;
    String userName;
    String userIcon;

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
