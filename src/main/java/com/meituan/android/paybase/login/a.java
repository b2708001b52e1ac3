package com.meituan.android.paybase.login;

import android.app.Activity;

/**
 * The pay SDK's view of the app's sign-in (the app hands one in through MTPayProvider.u()).
 */
public interface a {

    boolean isLogin();

    /** Opens the app's sign-in. */
    void login(Activity activity);
}
