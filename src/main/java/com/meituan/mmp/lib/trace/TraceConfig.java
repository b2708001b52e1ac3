package com.meituan.mmp.lib.trace;

/**
 * Which mini-program, and which version of it, a tracer's metrics belong to.
 */
public class TraceConfig {
    public final String appId;
    public final String appVersion;

    public TraceConfig(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }
}
