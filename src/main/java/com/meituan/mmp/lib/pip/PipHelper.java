package com.meituan.mmp.lib.pip;

import com.meituan.mmp.lib.trace.TraceLog;

/**
 * Picture-in-picture windows of mini-programs; this engine opens none, so there is none to close
 * when an app goes away.
 */
public class PipHelper {
    public static void onAppDestroyed(String appId) {
        TraceLog.debug("PipHelper", "app destroyed " + appId);
    }
}
