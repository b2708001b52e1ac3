package com.meituan.mmp.dev.inspector.network;

/**
 * Where network inspection reports go: the developer tools' address.
 */
public class InspectorConfig {
    public final String address;

    public InspectorConfig(String address) {
        this.address = address;
    }
}
