// Stand-in for the metrics SDK's okhttp3 traffic hook (outside code). Traffic metrics are not gathered here: the client
// is left as it is.
package com.meituan.metrics.traffic.reflection;

import okhttp3.OkHttpClient;

public final class OkHttp3TrafficHook {
    private OkHttp3TrafficHook() {
    }

    public static void install(OkHttpClient.Builder builder) {
    }
}
