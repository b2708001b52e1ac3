package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import com.meituan.crashreporter.CrashReporterProvider;

public class WebCrashReport {

    /**
     * The "web" reporter is started and given its version before WebViewInitializer.init runs;
     * each call here looks the reporter up by name again.
     */
    public static void initialize(Context context) {
        CrashReporterProvider.get("web").start();
        CrashReporterProvider.get("web").setVersion("11.38.3");
        WebViewInitializer.init(context);
    }

    public static void setWebViewVersion(String version) {
        setCustomInfo("WebView.Version", version);
    }

    public static void logMessage(String message) {
        CrashReporterProvider.get("web").log(message);
    }

    public static void setCustomInfo(String key, String value) {
        CrashReporterProvider.get("web").putCustomInfo(key, value);
    }
}
