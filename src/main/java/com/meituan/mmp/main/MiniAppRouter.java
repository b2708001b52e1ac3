package com.meituan.mmp.main;

import android.content.Intent;

import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.MapBuilder;

/**
 * Where a mini-program screen hands the user back to the host: after a launch that can't go on,
 * and when it sends its task back to the caller.
 */
public class MiniAppRouter {
    private static final MiniAppRouter INSTANCE = new MiniAppRouter();

    public static MiniAppRouter getInstance() {
        return INSTANCE;
    }

    /**
     * The launch of appId ends here; the host's screen below is shown again.
     */
    public void routeFallback(String appId, Intent intent) {
        TraceLog.info("MiniAppRouter", "fallback " + appId + " " + intent);
        MMPEnvHelper.getLogger().log("mmp.router.fallback", null, MapBuilder.of("appId", appId, "uri", intent != null ? intent.getDataString() : null));
    }

    public void onBackToCaller(String appId, Intent intent) {
        TraceLog.info("MiniAppRouter", "back to caller " + appId);
        MMPEnvHelper.getLogger().log("mmp.router.back.to.caller", null, MapBuilder.of("appId", appId));
    }
}
