/*
 * Subscriber action that hands the list of discovered service intents to the manager for binding;
 * the element is cast unchecked to a list of intents.
 */
package com.meituan.passport.sso;

import android.content.Intent;

import java.util.List;

final class BindServicesAction implements rx.functions.Action1 {

    private final SSOManager owner;

    private BindServicesAction(SSOManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Action1 create(SSOManager owner) {
        return new BindServicesAction(owner);
    }

    @Override
    public void call(Object arg) {
        owner.bindServices((List<Intent>) arg);
    }

}
