/*
 * Provides a network event reporter that hands back the InspectorConfig it was built with, and a
 * storage whose key prefix is extended with a given name.
 */
package com.meituan.mmp.dev.okhttp3;

import android.content.Context;

import com.meituan.mmp.dev.inspector.network.BaseNetworkEventReporter;
import com.meituan.mmp.dev.inspector.network.InspectorConfig;
import com.meituan.mmp.dev.inspector.network.PrefixedStorage;

/**
 * The network reporter of one developer tools connection (its config names the connection's module).
 */
public class DevNetworkInspector extends BaseNetworkEventReporter {
    Context context;
    InspectorConfig config;

    public DevNetworkInspector(Context context, InspectorConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public InspectorConfig getConfig() {
        return config;
    }

    public static class NamedStorage extends PrefixedStorage {

        public NamedStorage(Context context, String name) {
            super(context);
            // Appends the name and a dash to the prefix PrefixedStorage already set, so name "a"
            // gives prefix + "a-" and differently named storages use different prefixes.
            prefix = prefix + name + "-";
        }
    }
}
