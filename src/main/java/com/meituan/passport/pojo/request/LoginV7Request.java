package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

/**
 * Account (user name or phone) and password.
 */
public class LoginV7Request extends BaseRequest {
    private final Param<String> account;
    private final Param<String> password;

    public LoginV7Request(final Param<String> account, Param<String> password) {
        this.account = account;
        this.password = password;
        this.phoneInfo = () -> new Mobile(account.getValue(), "86");
    }

    @Override
    public boolean isValid() {
        return !isEmpty(account) && !isEmpty(password);
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("login", account.getValue().trim());
        params.put("password", password.getValue());
    }
}
