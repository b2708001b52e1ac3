package com.meituan.passport.sso;

final class PublishSSOInfoAction implements rx.functions.b {

    private final SSOManager owner;

    private PublishSSOInfoAction(SSOManager owner) {
        this.owner = owner;
    }

    public static rx.functions.b create(SSOManager owner) {
        return new PublishSSOInfoAction(owner);
    }

    @Override
    public void call(Object arg) {
        owner.publishSSOInfos((SSOInfo) arg);
    }

}
