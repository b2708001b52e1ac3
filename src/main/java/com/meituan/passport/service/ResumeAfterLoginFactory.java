package com.meituan.passport.service;

import rx.functions.Func2;

/**
 * The carrier login's second step, once the carrier's ticket is there: (result id, record id).
 */
final class ResumeAfterLoginFactory {
    private ResumeAfterLoginFactory() {
    }

    static Func2 create(final ChinaMobileLoginService service) {
        return (resultId, recId) -> service.requestTicketLoginCallback((String) resultId, (String) recId);
    }
}
