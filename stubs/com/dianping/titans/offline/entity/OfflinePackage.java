// Stand-in for the Titans offline-package SDK: an installed package of one scope.
package com.dianping.titans.offline.entity;

public class OfflinePackage {
    public boolean incremental;
    public long updateTime;
    private final String hash;

    public OfflinePackage(String hash, boolean incremental, long updateTime) {
        this.hash = hash;
        this.incremental = incremental;
        this.updateTime = updateTime;
    }

    public String getHash() {
        return hash;
    }
}
