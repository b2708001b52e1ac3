package com.sankuai.meituan.android.knb.proxy;

/**
 * The AppMock debug switch: while it is on, pages take their data from the mock proxy.
 */
public final class AppMockManager {
    private static final AppMockManager INSTANCE = new AppMockManager();
    private volatile boolean enabled;

    public static AppMockManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
