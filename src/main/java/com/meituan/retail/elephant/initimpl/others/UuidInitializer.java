/*
 * Starts UUID loading by calling UuidProvider.loadUuid with the StatisticsLoadCallback singleton,
 * which receives the load result.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * Uuid的初始化
 */
public class UuidInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull Application application) {
        // 初始化 UUID Provider
        UuidProvider.loadUuid(StatisticsLoadCallback.getInstance());
    }

    @Override
    public String getName() {
        return "uuid";
    }
}
