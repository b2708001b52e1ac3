package com.meituan.android.mrn.update;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The newest bundles the update server offered, by name (kept from the last check for updates).
 */
public final class BundleFinder {
    private static final ConcurrentHashMap<String, Bundle> bundles = new ConcurrentHashMap<>();

    public static Bundle find(String bundleName) {
        return bundleName == null ? null : bundles.get(bundleName);
    }

    static void update(List<Bundle> serverBundles) {
        if (serverBundles != null) {
            for (Bundle bundle : serverBundles) {
                bundles.put(bundle.bundleName, bundle);
            }
        }
    }
}
