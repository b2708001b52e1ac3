package com.meituan.passport.pojo.request;

import java.util.Map;

/**
 * Login with a third-party account (see OAuthParamBuilder).
 */
public class OAuthLoginRequest extends BaseRequest {
    private final Map<String, String> oauthParams;

    public OAuthLoginRequest(Map<String, String> oauthParams) {
        this.oauthParams = oauthParams;
    }

    @Override
    public boolean isValid() {
        return oauthParams != null && oauthParams.get("type") != null && oauthParams.get("openid") != null;
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.putAll(oauthParams);
    }
}
