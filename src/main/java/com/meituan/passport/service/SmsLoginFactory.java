package com.meituan.passport.service;

import rx.functions.Func2;

/**
 * The v7 login under the ticket the server sent: (record id, fingerprint).
 */
final class SmsLoginFactory {
    private SmsLoginFactory() {
    }

    static Func2 create(final LoginV7Service service, final String token, final String fp) {
        return (recId, attemptFp) -> service.loginV7Full(token, (String) recId, "", (String) attemptFp);
    }
}
