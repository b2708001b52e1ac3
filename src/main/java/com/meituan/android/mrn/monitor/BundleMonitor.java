package com.meituan.android.mrn.monitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports bundle events (download, unzip, revoke, download time). The with* calls describe the next download or
 * unzip report and are cleared by it.
 */
public class BundleMonitor {
    private static final BundleMonitor INSTANCE = new BundleMonitor();
    private final Map<String, String> tags = new LinkedHashMap<>();

    public static BundleMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized BundleMonitor withBundleName(String bundleName) {
        return withTag("bundle", bundleName);
    }

    public synchronized BundleMonitor withBizName(String bizName) {
        return withTag("biz", bizName);
    }

    public synchronized BundleMonitor withBundleVersion(String bundleVersion) {
        return withTag("version", bundleVersion);
    }

    public synchronized BundleMonitor withTag(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public synchronized void reportDownload(boolean success) {
        report("MRNBundleDownload", success);
    }

    public synchronized void reportUnzip(boolean success) {
        report("MRNBundleUnzip", success);
    }

    private void report(String event, boolean success) {
        MRNMonitor.getInstance().record(event + " " + tags + " success=" + success);
        tags.clear();
    }

    /** code 0: revoked; 1: the base bundle; 2: missing or in use; 3: an assets bundle with nothing newer. */
    public void reportRevoke(String bundleName, String bundleVersion, int code, boolean fromServer) {
        MRNMonitor.getInstance().record("MRNBundleRevoke " + bundleName + "_" + bundleVersion + " code=" + code
                + " server=" + fromServer);
    }

    public void reportDownloadTime(String bundleName, String bundleVersion, long millis) {
        MRNMonitor.getInstance().record("MRNBundleDownloadTime " + bundleName + "_" + bundleVersion + "=" + millis);
    }
}
