package com.meituan.mmp.dev.inspector.network;

/**
 * Reports the mini-program's requests to the developer tools.
 */
public abstract class BaseNetworkEventReporter {
    public abstract InspectorConfig getConfig();
}
