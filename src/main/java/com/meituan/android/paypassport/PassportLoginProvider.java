package com.meituan.android.paypassport;

import android.app.Activity;

import com.meituan.android.paybase.config.AppConfig2;
import com.meituan.passport.UserCenter;

/**
 * The pay SDK's sign-in over passport: the user the UserCenter holds, and its login page.
 */
public class PassportLoginProvider implements com.meituan.android.paybase.login.a {

    @Override
    public boolean isLogin() {
        return UserCenter.getInstance(AppConfig2.getInstance().getContext()).isLogin();
    }

    @Override
    public void login(Activity activity) {
        UserCenter.getInstance(activity).startLogin(activity);
    }
}
