package com.meituan.android.common.locate.reporter;

/**
 * The location-collector plug-in. None is loaded in this build, so its version is 0.
 */
public class CollectorJarManager {

    public static int getCollectVersion() {
        return 0;
    }
}
