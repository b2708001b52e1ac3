/*
 * Sends one event value to the monitor client as two metrics, one under the plain event name and
 * one keyed per business. Each report builds a fresh client and passes it the device and SDK tags,
 * then the bundle tags, then the caller tags, then both values, and ends with the no-argument
 * call.
 */
package com.meituan.met.mercury.load.report;

import android.os.Build;
import android.text.TextUtils;

import com.dianping.monitor.impl.n;
import com.dianping.monitor.impl.o;
import com.meituan.met.mercury.load.core.MercuryConfig;
import com.meituan.met.mercury.load.utils.NetworkUtils;

import java.util.Arrays;
import java.util.Map;

class MonitorReporter {

    /**
     * 上报
     */
    static void report(String bundleBiz, String bundleName, String bundleVersion, String event, Float value, Map<String, String> tags) {
        if (TextUtils.isEmpty(bundleBiz) || TextUtils.isEmpty(event) || value == null) {
            return;
        }

        // A new client is made on each call, so tags from one report never carry over to the next.
        o reporter = createMonitor();
        buildCommonTags(reporter);
        addBundleTags(reporter, bundleBiz, bundleName, bundleVersion);
        // Caller tags are passed after the common and bundle tags; a null or empty map is skipped.
        if (tags != null && !tags.isEmpty()) {
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                reporter.a(entry.getKey(), entry.getValue());
            }
        }

        // This key is built before the test suffix is added, so each name gets the suffix once.
        // For example, event "DDDBundleDownload" with business "foo" gives
        // "DDDBundleDownload_foo", and in a test environment gives "DDDBundleDownload_Test" and
        // "DDDBundleDownload_foo_Test".
        String mvSingleEventKey = event + "_" + bundleBiz;
        if (MercuryConfig.isTestEnv()) {
            event += "_Test";
            mvSingleEventKey += "_Test";
        }

        reporter.a(event, Arrays.asList(value)); //上报总体数据

        reporter.a(mvSingleEventKey, Arrays.asList(value)); //上报单个业务的事件，key名（event_biz）

        // Called last, after every tag and value has been passed.
        reporter.a();
    }

    /**
     * 设置公共参数
     */
    private static n buildCommonTags(n builder) {
        return builder.a("sdk_version", MercuryConfig.getSdkVersion())
                .a("app_version", MercuryConfig.getAppVersion())
                .a("os_platform", "android")
                .a("device_model", Build.MODEL)
                .a("sys_version", Build.VERSION.RELEASE)
                .a("network_type", NetworkUtils.getNetworkType(MercuryConfig.getContext()))
                .a("env", "release");
    }

    private static n addBundleTags(n builder, String bundleBiz, String bundleName, String bundleVersion) {
        // Empty bundle fields are left out rather than passed as empty values.
        if (!TextUtils.isEmpty(bundleBiz)) {
            builder.a("bundle_biz", bundleBiz);
        }

        if (!TextUtils.isEmpty(bundleName)) {
            builder.a("bundle_name", bundleName);
        }
        if (!TextUtils.isEmpty(bundleVersion)) {
            builder.a("bundle_version", bundleVersion);
        }
        return builder;
    }

    /**
     * 创建Monitor对象
     */
    private static o createMonitor() {
        return new o(MercuryConfig.getMonitorAppId(), MercuryConfig.getContext(), MercuryConfig.getMonitorId());
    }
}
