package com.meituan.passport.sso;

final class ConnectionTimeoutAction implements rx.functions.b {

    private final SSOManager owner;
    private final int index;

    private ConnectionTimeoutAction(SSOManager owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static rx.functions.b create(SSOManager owner, int index) {
        return new ConnectionTimeoutAction(owner, index);
    }

    @Override
    public void call(Object arg) {
        owner.onConnectionTimeout(index, (Long) arg);
    }

}
