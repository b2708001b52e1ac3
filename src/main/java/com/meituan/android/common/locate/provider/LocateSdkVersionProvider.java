package com.meituan.android.common.locate.provider;

public class LocateSdkVersionProvider {
    private static final String SDK_VERSION = "2.1.6";
    private static final LocateSdkVersionProvider sInstance = new LocateSdkVersionProvider();

    public static LocateSdkVersionProvider getInstance() {
        return sInstance;
    }

    /** The SDK version with the collector plug-in's version, e.g. "2.1.6-col0". */
    public String getFullSDKVersion() {
        return SDK_VERSION + "-col" + com.meituan.android.common.locate.reporter.CollectorJarManager.getCollectVersion();
    }
}
