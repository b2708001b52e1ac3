package com.meituan.mmp.dev.inspector.network;

/**
 * Where network inspection reports go: the developer tools connection's Network module.
 */
public class InspectorConfig {
    public final NetworkModule module;

    public InspectorConfig(NetworkModule module) {
        this.module = module;
    }
}
