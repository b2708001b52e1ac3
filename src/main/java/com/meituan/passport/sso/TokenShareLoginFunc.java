/*
 * Function for flatMap in the login chain: it turns a token taken from a remote service into the
 * manager's share-login observable.
 */
package com.meituan.passport.sso;

final class TokenShareLoginFunc implements rx.functions.Func1 {

    private final SSOManager owner;

    private TokenShareLoginFunc(SSOManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Func1 create(SSOManager owner) {
        return new TokenShareLoginFunc(owner);
    }

    @Override
    public Object call(Object arg) {
        return owner.loginByToken((String) arg);
    }

}
