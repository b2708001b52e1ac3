// Stand-in for the third-party sign-in SDK's result (outside code): the account type, access token and open id.
package com.sankuai.meituan.oauth;

import java.io.Serializable;

public class OauthResult implements Serializable {
    private final String type;
    private final String accessToken;
    private final String openId;

    public OauthResult(String type, String accessToken, String openId) {
        this.type = type;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public String getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
