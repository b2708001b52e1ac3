package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

import java.util.Map;

/**
 * Login with another app's session on this device: its ticket (the account) and this device (the
 * session).
 */
public class NewShareLoginRequest extends BaseRequest {
    public final Param<String> accountInfo;
    public final Param<String> sessionInfo;

    public NewShareLoginRequest(final String ticket, final String deviceId) {
        accountInfo = () -> ticket;
        sessionInfo = () -> deviceId;
    }

    @Override
    public boolean isValid() {
        return !isEmpty(accountInfo);
    }

    @Override
    protected void putParams(Map<String, String> params) {
    }
}
