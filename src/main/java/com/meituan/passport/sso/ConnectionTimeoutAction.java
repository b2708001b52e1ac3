/*
 * Timer callback for one binding slot: when the two-second timer fires, it reports its index to
 * the manager along with the timer's tick value, which the manager does not use.
 */
package com.meituan.passport.sso;

final class ConnectionTimeoutAction implements rx.functions.Action1 {

    private final SSOManager owner;
    private final int index;

    private ConnectionTimeoutAction(SSOManager owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static rx.functions.Action1 create(SSOManager owner, int index) {
        return new ConnectionTimeoutAction(owner, index);
    }

    @Override
    public void call(Object arg) {
        owner.onConnectionTimeout(index, (Long) arg);
    }

}
