/*
 * Two-argument function that keeps a share token; called with a request code and client id, it
 * returns the account API's share-login observable for all three values.
 */
package com.meituan.passport.sso;

final class ShareLoginFunc implements rx.functions.Func2 {

    private final SSOManager owner;
    private final String token;

    private ShareLoginFunc(SSOManager owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    public static rx.functions.Func2 create(SSOManager owner, String token) {
        return new ShareLoginFunc(owner, token);
    }

    @Override
    public Object call(Object requestCode, Object clientId) {
        return owner.requestShareLogin(token, (String) requestCode, (String) clientId);
    }

}
