/*
 * Filter stage holding one service's account info and binding index. Given the server's login
 * result, it has the manager merge profile fields and clear that index, then passes the item on
 * only while the collected list is non-empty.
 */
package com.meituan.passport.sso;

final class MergeSSOInfoFunc implements rx.functions.Func1 {

    private final SSOManager owner;
    private final SSOInfo info;
    private final int index;

    private MergeSSOInfoFunc(SSOManager owner, SSOInfo info, int index) {
        this.owner = owner;
        this.info = info;
        this.index = index;
    }

    public static rx.functions.Func1 create(SSOManager owner, SSOInfo info, int index) {
        return new MergeSSOInfoFunc(owner, info, index);
    }

    @Override
    public Object call(Object arg) {
        return owner.mergeSSOInfo(info, index, (SSOInfo) arg);
    }

}
