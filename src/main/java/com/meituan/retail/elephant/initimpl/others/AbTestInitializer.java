/*
 * Registers each non-empty AB test key from AppConfig2 with AbTestManager, then requests the
 * strategy once. A null or empty key list returns early, so no refresh is requested at all. Empty
 * keys inside the list are skipped, not registered.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.android.model.abtest.AbTestManager;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

import java.util.List;

/**
 * ABtest打标
 *
 * @see AbTestManager
 */
public class AbTestInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        List<String> abTestKeys = AppConfig2.getInstance().getAbTestKeys();
        if (CollectionUtils.isEmpty(abTestKeys)) {
            return;
        }
        for (String key : abTestKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            AbTestManager.registerABTestKey(key);
        }
		//请求一次ab test的结果
		AbTestManager.refreshABTestStrategy();
    }

    @Override
    public String getName() {
        return "ab test";
    }
}
