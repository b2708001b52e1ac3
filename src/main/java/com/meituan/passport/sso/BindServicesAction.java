package com.meituan.passport.sso;

import android.content.Intent;

import java.util.List;

final class BindServicesAction implements rx.functions.b {

    private final SSOManager owner;

    private BindServicesAction(SSOManager owner) {
        this.owner = owner;
    }

    public static rx.functions.b create(SSOManager owner) {
        return new BindServicesAction(owner);
    }

    @Override
    public void call(Object arg) {
        owner.bindServices((List<Intent>) arg);
    }

}
