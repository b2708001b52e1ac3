package com.meituan.passport.clickaction;

import com.meituan.passport.pojo.OAuthResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a third-party login request.
 */
public final class OAuthParamBuilder {
    private OAuthParamBuilder() {
    }

    public static Map<String, String> build(OAuthResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("type", result.type);
        params.put("access_token", result.accessToken);
        params.put("openid", result.openId);
        return params;
    }
}
