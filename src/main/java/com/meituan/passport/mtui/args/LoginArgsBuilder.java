package com.meituan.passport.mtui.args;

import android.os.Bundle;

/**
 * The arguments a login screen opens with: the account or phone to fill in.
 */
public class LoginArgsBuilder {
    public static final String ARG_ACCOUNT = "arg_account";
    public static final String ARG_PHONE = "arg_phone";

    private final Bundle args = new Bundle();

    public LoginArgsBuilder setAccount(String account) {
        args.putString(ARG_ACCOUNT, account);
        return this;
    }

    public LoginArgsBuilder setPhone(String phone) {
        args.putString(ARG_PHONE, phone);
        return this;
    }

    public Bundle build() {
        return args;
    }
}
