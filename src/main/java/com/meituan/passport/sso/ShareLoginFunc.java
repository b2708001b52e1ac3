package com.meituan.passport.sso;

final class ShareLoginFunc implements rx.functions.f {

    private final SSOManager owner;
    private final String token;

    private ShareLoginFunc(SSOManager owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    public static rx.functions.f create(SSOManager owner, String token) {
        return new ShareLoginFunc(owner, token);
    }

    @Override
    public Object a(Object arg1, Object arg2) {
        return owner.requestShareLogin(token, (String) arg1, (String) arg2);
    }

}
