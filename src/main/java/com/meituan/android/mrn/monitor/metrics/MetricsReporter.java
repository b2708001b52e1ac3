package com.meituan.android.mrn.monitor.metrics;

import com.meituan.android.mrn.monitor.MRNMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One aggregated metric (a name with tags), reported per bundle.
 */
public class MetricsReporter {
    private final String name;
    private final Map<String, String> tags = new LinkedHashMap<>();

    private MetricsReporter(String name) {
        this.name = name;
    }

    public static MetricsReporter create(String name) {
        return new MetricsReporter(name);
    }

    public MetricsReporter tag(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public void report(String bundleName, String bundleVersion, double value) {
        MRNMonitor.getInstance().report(name + tags + " " + bundleName + "_" + bundleVersion, Math.round(value));
    }
}
