/*
 * Source for the discovery stream: on subscription it has the manager resolve matching services
 * and push the intent list to the subscriber, which gets one onNext and no onCompleted.
 */
package com.meituan.passport.sso;

import android.content.Intent;

final class ServiceQueryAction implements rx.Observable.OnSubscribe {

    private final SSOManager owner;
    private final Intent intent;

    private ServiceQueryAction(SSOManager owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    public static rx.Observable.OnSubscribe create(SSOManager owner, Intent intent) {
        return new ServiceQueryAction(owner, intent);
    }

    @Override
    public void call(Object arg) {
        owner.emitServices(intent, (rx.Subscriber) arg);
    }

}
