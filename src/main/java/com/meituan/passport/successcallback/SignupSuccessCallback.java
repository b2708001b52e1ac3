package com.meituan.passport.successcallback;

import android.app.Activity;
import android.util.Log;

import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginResultHandler;

/**
 * Ends a phone and SMS code login on its page; loginType 3 means the phone was just signed up.
 */
public class SignupSuccessCallback implements ResultCallback<User> {
    private final Activity activity;
    private final int loginType;

    public SignupSuccessCallback(Activity activity, int loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onResult(User user) {
        if (loginType == 3) {
            Log.i("passport", "signed up user " + user.id);
        }
        LoginResultHandler.handle(user, activity, LoginResultHandler.TYPE_DYNAMIC);
    }
}
