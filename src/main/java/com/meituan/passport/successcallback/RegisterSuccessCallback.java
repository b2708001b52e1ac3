package com.meituan.passport.successcallback;

import android.app.Activity;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginResultHandler;

/**
 * Ends a carrier one-tap login on its page.
 */
public class RegisterSuccessCallback implements ResultCallback<User> {
    private final Activity activity;

    public RegisterSuccessCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(User user) {
        LoginResultHandler.handle(user, activity, LoginResultHandler.TYPE_CHINA_MOBILE);
    }
}
