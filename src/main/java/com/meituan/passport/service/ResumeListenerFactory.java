package com.meituan.passport.service;

import rx.functions.Func2;

/**
 * The v7 login's second step, once the server sent a ticket: (ticket, fingerprint).
 */
final class ResumeListenerFactory {
    private ResumeListenerFactory() {
    }

    static Func2 create(final LoginV7Service service) {
        return (token, fp) -> service.requestSmsLogin((String) token, (String) fp);
    }
}
