/*
 * Filter that ignores its item and passes it only once the manager has no bindings still pending,
 * so the list is published right after the last answer.
 */
package com.meituan.passport.sso;

final class NoPendingBindingFunc implements rx.functions.Func1 {

    private final SSOManager owner;

    private NoPendingBindingFunc(SSOManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Func1 create(SSOManager owner) {
        return new NoPendingBindingFunc(owner);
    }

    @Override
    public Object call(Object arg) {
        return owner.isAllUnbound((SSOInfo) arg);
    }

}
