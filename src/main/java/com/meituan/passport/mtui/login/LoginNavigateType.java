package com.meituan.passport.mtui.login;

import com.meituan.passport.mtui.login.fragment.AccountLoginFragment;
import com.meituan.passport.mtui.login.fragment.MobileIndexFragment;
import com.meituan.passport.mtui.login.operator.MobileOperatorFragment;

/**
 * The login page's screens; a route is the class name of the screen's fragment.
 */
public enum LoginNavigateType {
    DynamicAccount(MobileIndexFragment.class),
    AccountPassword(AccountLoginFragment.class),
    ChinaMobile(MobileOperatorFragment.class);

    private final Class<?> screen;

    LoginNavigateType(Class<?> screen) {
        this.screen = screen;
    }

    public String getRoute() {
        return screen.getName();
    }
}
