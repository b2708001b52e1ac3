/*
 * Final subscriber action of the login chain; it ignores the single item and asks the manager to
 * emit its whole collected list.
 */
package com.meituan.passport.sso;

final class PublishSSOInfoAction implements rx.functions.Action1 {

    private final SSOManager owner;

    private PublishSSOInfoAction(SSOManager owner) {
        this.owner = owner;
    }

    public static rx.functions.Action1 create(SSOManager owner) {
        return new PublishSSOInfoAction(owner);
    }

    @Override
    public void call(Object arg) {
        owner.publishSSOInfos((SSOInfo) arg);
    }

}
