// Stand-in for the metrics SDK's NV network traffic hook (outside code; callers know it only as "e"). Traffic metrics
// are not gathered here: the builder is left as it is.
package com.meituan.metrics.traffic.reflection;

import com.dianping.nvnetwork.NVDefaultNetworkService;

public final class e {
    private e() {
    }

    public static void a(NVDefaultNetworkService.a builder) {
    }
}
