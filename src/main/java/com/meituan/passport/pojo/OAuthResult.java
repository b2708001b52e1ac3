package com.meituan.passport.pojo;

/**
 * What a third-party sign-in screen hands back: the account type, its access token and open id.
 */
public class OAuthResult {
    public String type;
    public String accessToken;
    public String openId;

    public OAuthResult(String type, String accessToken, String openId) {
        this.type = type;
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
