package com.meituan.passport;

import com.meituan.passport.service.ChinaMobileLoginService;
import com.meituan.passport.service.LoggedInAppsService;
import com.meituan.passport.service.LoginV7Service;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.NewShareLoginService;
import com.meituan.passport.service.OAuthLoginService;
import com.meituan.passport.service.RequestService;

/**
 * Makes a new request service of a type (NetWorkServiceType).
 */
public class ServiceFactory {
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T extends RequestService> T createService(int type) {
        switch (type) {
            case NetWorkServiceType.TYPE_LOGIN_V7:
                return (T) new LoginV7Service();
            case NetWorkServiceType.TYPE_CHINA_MOBILE_LOGIN:
                return (T) new ChinaMobileLoginService();
            case NetWorkServiceType.TYPE_NEW_SSOLOGIN:
                return (T) new NewShareLoginService();
            case NetWorkServiceType.TYPE_OAUTH_LOGIN:
                return (T) new OAuthLoginService();
            case NetWorkServiceType.TYPE_LOGGED_IN_APPS:
                return (T) new LoggedInAppsService();
            default:
                throw new IllegalArgumentException("no request service of type " + type);
        }
    }

    public <T extends RequestService> T getService(int type) {
        return createService(type);
    }
}
