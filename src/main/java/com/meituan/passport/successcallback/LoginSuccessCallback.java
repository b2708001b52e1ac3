package com.meituan.passport.successcallback;

import android.app.Activity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginResultHandler;

/**
 * Ends a account and password (v7) login on its page.
 */
public class LoginSuccessCallback implements ResultCallback<User> {
    private final Activity activity;

    public LoginSuccessCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(User user) {
        LoginResultHandler.handle(user, activity, LoginResultHandler.TYPE_ACCOUNT);
    }
}
