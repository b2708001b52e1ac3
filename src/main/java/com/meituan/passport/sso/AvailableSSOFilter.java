/*
 * Filter passing a share-login result only when it is non-null and marked available; a single
 * shared instance serves every chain.
 */
package com.meituan.passport.sso;

final class AvailableSSOFilter implements rx.functions.Func1 {

    private static final AvailableSSOFilter instance = new AvailableSSOFilter();

    private AvailableSSOFilter() { }

    public static rx.functions.Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object arg) {
        SSOInfo item = (SSOInfo) arg;
        return item != null && item.available;
    }

}
