/*
 * Singleton filter that drops an empty list of discovered service intents, so binding is attempted
 * only when at least one other app offers the service.
 */
package com.meituan.passport.sso;

import com.meituan.passport.utils.CollectionUtils;

import java.util.List;

final class NonEmptyListFilter implements rx.functions.Func1 {

    private static final NonEmptyListFilter instance = new NonEmptyListFilter();

    private NonEmptyListFilter() { }

    public static rx.functions.Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object arg) {
        return !CollectionUtils.isEmpty((List) arg);
    }

}
