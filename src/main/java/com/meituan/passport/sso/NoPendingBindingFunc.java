package com.meituan.passport.sso;

final class NoPendingBindingFunc implements rx.functions.e {

    private final SSOManager owner;

    private NoPendingBindingFunc(SSOManager owner) {
        this.owner = owner;
    }

    public static rx.functions.e create(SSOManager owner) {
        return new NoPendingBindingFunc(owner);
    }

    @Override
    public Object call(Object arg) {
        return owner.isAllUnbound((SSOInfo) arg);
    }

}
