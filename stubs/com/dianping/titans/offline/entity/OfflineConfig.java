// Stand-in for the Titans offline-package SDK: one scope's offline configuration.
package com.dianping.titans.offline.entity;

public class OfflineConfig {
    private final String scope;
    private final String group;
    private final boolean enabled;

    public OfflineConfig(String scope, String group, boolean enabled) {
        this.scope = scope;
        this.group = group;
        this.enabled = enabled;
    }

    public String getScope() {
        return scope;
    }

    public String getGroup() {
        return group;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
