package com.meituan.passport.sso;

import com.meituan.passport.utils.CollectionUtils;

import java.util.List;

final class NonEmptyListFilter implements rx.functions.e {

    private static final NonEmptyListFilter instance = new NonEmptyListFilter();

    private NonEmptyListFilter() { }

    public static rx.functions.e getInstance() {
        return instance;
    }

    @Override
    public Object call(Object arg) {
        return !CollectionUtils.isEmpty((List) arg);
    }

}
