package com.meituan.retail.tide.init.env;

import android.support.annotation.NonNull;

import com.meituan.retail.elephant.init.DefaultLoginConfig;

/**
 * The app's sign-in settings: the default ones (WeChat and QQ entries, the custom-service keys) and the joint-login
 * key of the apps whose sessions it shares.
 */
public class LoginInitConfig extends DefaultLoginConfig {

    @NonNull
    @Override
    public String getJoinKey() {
        return "tide-join";
    }
}
