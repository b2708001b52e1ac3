/*
 * A singleton monitor built on the first getInstance, with an app id of -1 when b.b() returns
 * null. getUnionid caches the first non-empty id from b.b().g() and returns an empty string rather
 * than null.
 */
package com.sankuai.meituan.common.net;

import android.content.Context;
import android.text.TextUtils;

/**
 * Description: 网络监控工具类
 */
public class NetworkMonitor extends com.dianping.monitor.impl.a {

    private static class SingletonHolder {
        private static NetworkMonitor INSTANCE = create();

        private static NetworkMonitor create() {
            int appId = -1;
            if (com.meituan.android.base.analyse.b.b() != null) {
                appId = com.meituan.android.base.analyse.b.b().h();
            }
            return new NetworkMonitor(com.meituan.android.base.analyse.b.a(), appId);
        }
    }

    public static NetworkMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private String cachedUnionid;

    private NetworkMonitor(Context context, int apiid) {
        super(context, apiid);
    }

    @Override
    protected String getUnionid() {
        // While the cache is empty the lookup is retried on every call, so an id that becomes
        // available later is still picked up; after that it is never refreshed.
        if (TextUtils.isEmpty(cachedUnionid) && com.meituan.android.base.analyse.b.b() != null) {
            cachedUnionid = com.meituan.android.base.analyse.b.b().g();
        }
        return TextUtils.isEmpty(cachedUnionid) ? "" : cachedUnionid;
    }
}
