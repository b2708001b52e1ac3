package com.meituan.passport.service;

/**
 * The request services ServiceFactory makes.
 */
public final class NetWorkServiceType {
    public static final int TYPE_LOGIN_V7 = 1;
    public static final int TYPE_CHINA_MOBILE_LOGIN = 2;
    public static final int TYPE_NEW_SSOLOGIN = 3;
    public static final int TYPE_OAUTH_LOGIN = 4;
    public static final int TYPE_LOGGED_IN_APPS = 5;

    private NetWorkServiceType() {
    }
}
