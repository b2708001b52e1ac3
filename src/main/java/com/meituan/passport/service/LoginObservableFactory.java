package com.meituan.passport.service;

import rx.functions.Func2;

/**
 * The v7 login request: (verification code, fingerprint).
 */
final class LoginObservableFactory {
    private LoginObservableFactory() {
    }

    static Func2 create(final LoginV7Service service) {
        return (validCode, fp) -> service.loginV7Simple((String) validCode, (String) fp);
    }
}
