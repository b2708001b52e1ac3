/*
 * Keeps A/B test strategies for registered keys. Callers register keys, then refreshABTestStrategy
 * fetches each key's strategy name from ABTestService and writes it either to RetailPreferences
 * or, for keys in the mrn set, to j.a. getABTestStrategy reads through an in-memory map backed by
 * those preferences. The map is filled only on reads, so a fetched value reaches callers only
 * after resetMemoryCache or for a key not read before. Keys must be registered before a refresh,
 * because only keys in sKeyList are requested.
 */
package com.meituan.retail.android.model.abtest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dianping.titans.utils.j;
import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.core.android.network.FailResult;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.network.ResponseSubscriber;
import com.meituan.retail.c.android.network.api.ABTestService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AbTestManager {
    public static final String STRA_A = "a";
    public static final String STRA_B = "b";

    public static final String STRATEGY_A = "strategy_a";
    public static final String STRATEGY_B = "strategy_b";

    /**
     * A set, so a key registered twice is still requested once per refresh.
     */
    public static final Set<String> sKeyList = new HashSet<>(1);// 所有实验需要使用这个变量
    public static final Map<String, String> sKeyStrategyMap = new HashMap();
    /**
     * Built lazily on first use by getMrnAbTestKey.
     */
    private static Set<String> sMrnKeyList = null;

    // 业务使用实验策略时，注册此方法
    public static void registerABTestKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            sKeyList.add(key);
        }
    }

    public static void resetMemoryCache() {
        sKeyStrategyMap.clear();
    }

    public static String getABTestStrategy(String abtestkey) {
        return getABTestStrategy(abtestkey, STRATEGY_A);
    }

    /**
     * A map hit wins; otherwise the preference value, or defaultValue when the key is absent, is
     * cached. The cached default then sticks: a later call with another default still gets the
     * first one until resetMemoryCache.
     */
    public static String getABTestStrategy(String abtestkey, String defaultValue) {
        String strategy = sKeyStrategyMap.get(abtestkey);
        if (TextUtils.isEmpty(strategy)) {
            strategy = RetailPreferences.getDefault().getString(abtestkey, defaultValue);
            sKeyStrategyMap.put(abtestkey, strategy);
        }
        return strategy;
    }

    public static void refreshABTestStrategy() {
        // The key set is read when the requests fire, so keys registered before loadUuid calls
        // back are also requested.
        String uuid = UuidProvider.getNullableUuid();
        if (!TextUtils.isEmpty(uuid)) {
            requestAllABTestStrategy(uuid);
        } else {
            // uuid 未就绪时，异步加载后再请求
            UuidProvider.loadUuid(loadedUuid -> Schedulers.main().postDelayed(() -> requestAllABTestStrategy(loadedUuid), 0L));
        }
    }

    private static void requestAllABTestStrategy(String uuid) {
        // Each key gets its own request and its own response handling.
        for (String key : sKeyList) {
            requestABTestStrategy(key, uuid);
        }
    }

    private static void requestABTestStrategy(String key, String uuid) {
        ABTestService service = Networks.getService(ABTestService.class);
        // A null result and onFailed both leave stored values unchanged.
        service.getStrategy(key, uuid).subscribe(new ResponseSubscriber<AbTestStrategyResult, BaseError>() {
            @Override
            public void onResponse(@Nullable AbTestStrategyResult result) {
                if (result != null) {
                    // 特殊处理, mrn页面读的是mrn本地存储中的key
                    if (getMrnAbTestKey().contains(key)) {
                        // 存储mrn相关的key 到mrn本地存储
                        j.a(AppDelegate.getAppContext(), key, result.name, 0);
                    } else{
                        // 其他的仍存储到本地存储中
                        RetailPreferences.getDefault().putString(key, result.name);
                    }
                }
            }

            @Override
            public void onFailed(@NonNull FailResult<BaseError> failResult) {

            }
        });
    }

    /**
     * The set holds one key, and contains matches it exactly.
     */
    private static Set<String> getMrnAbTestKey() {
        // 特殊处理, mrn页面读的是mrn本地存储中的key
        if (sMrnKeyList == null) {
            sMrnKeyList = new HashSet<>(1);
            sMrnKeyList.add("ab_c_searchmiddle_newform");
        }
        return sMrnKeyList;
    }
}
