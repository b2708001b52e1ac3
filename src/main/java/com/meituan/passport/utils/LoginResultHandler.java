package com.meituan.passport.utils;

import android.app.Activity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.pojo.User;

/**
 * Ends a successful login: UserCenter takes the user, the way of signing in is recorded, and the
 * login page closes with RESULT_OK.
 *
 * @see #handle
 */
public final class LoginResultHandler {
    public static final int TYPE_ACCOUNT = 100;
    public static final int TYPE_DYNAMIC = 200;
    public static final int TYPE_OAUTH = 300;
    public static final int TYPE_SSO = 400;
    public static final int TYPE_CHINA_MOBILE = 500;

    private LoginResultHandler() {
    }

    /**
     * @param loginType one of the TYPE_ values
     */
    public static void handle(User user, Activity activity, int loginType) {
        if (activity == null) {
            return;
        }
        UserCenter.getInstance(activity).loginSuccess(user, loginType);
        LoginRecord.getInstance(activity).record(recordType(loginType), user.username, user.mobile);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private static LoginRecord.LoginType recordType(int loginType) {
        switch (loginType) {
            case TYPE_ACCOUNT:
                return LoginRecord.LoginType.ACCOUNT;
            case TYPE_DYNAMIC:
                return LoginRecord.LoginType.DYNAMIC;
            case TYPE_CHINA_MOBILE:
                return LoginRecord.LoginType.CHINA_MOBILE;
            case TYPE_SSO:
                return LoginRecord.LoginType.SSO;
            default:
                return LoginRecord.LoginType.OAUTH;
        }
    }
}
