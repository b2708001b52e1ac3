/*
 * Forwards resource load events to two reporting sinks, EventReporter and MonitorReporter, after
 * dropping any event that lacks a business, an event name or a value.
 */
package com.meituan.met.mercury.load.report;

import android.text.TextUtils;

import com.meituan.met.mercury.load.core.DDResource;

import java.util.Map;

public class LoadReporter {

    /**
     * 上报
     */
    public static void reportResource(DDResource item, String event, Float value, Map<String, String> tags) {
        // A null resource is ignored; otherwise its business, name and version become the bundle
        // fields, and only the business must be non-empty.
        if (item == null) return;
        report(item.getBusiness(), item.getName(), item.getVersion(), event, value, tags);
    }

    /**
     * Report事件
     */
    public static void report(String bundleBiz, String bundleName, String bundleVersion, String event, Float value, Map<String, String> tags) {
        if (TextUtils.isEmpty(bundleBiz) || TextUtils.isEmpty(event) || value == null) {
            return;
        }
        EventReporter.getInstance().report(bundleBiz, bundleName, bundleVersion, event, value, tags);
        MonitorReporter.report(bundleBiz, bundleName, bundleVersion, event, value, tags);
    }
}
