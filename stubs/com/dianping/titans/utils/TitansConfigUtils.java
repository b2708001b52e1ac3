// Stand-in for the Titans SDK: the timing record each page host keeps for its report.
package com.dianping.titans.utils;

import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.bean.KnbConfig;

import java.util.Map;
import java.util.WeakHashMap;

public final class TitansConfigUtils {
    private static final Map<JsHost, KnbConfig.Builder> BUILDERS = new WeakHashMap<>();

    public static synchronized KnbConfig.Builder getConfigBuilder(JsHost host) {
        return BUILDERS.get(host);
    }

    public static synchronized void setConfigBuilder(JsHost host, KnbConfig.Builder builder) {
        BUILDERS.put(host, builder);
    }
}
