package com.meituan.mmp.dev.inspector.network;

/**
 * Network inspection of one app: on while the developer tools have the Network domain enabled;
 * bodies of inspected responses are kept in its storage.
 */
public class NetworkModule {
    private final PrefixedStorage storage;
    private volatile boolean enabled;

    public NetworkModule(PrefixedStorage storage) {
        this.storage = storage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PrefixedStorage getStorage() {
        return storage;
    }
}
