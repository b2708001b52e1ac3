/*
 * Reads the update environment name stored under a fixed preference key, defaulting to "product",
 * and maps it to a URL path segment or a base update URL. The environment names are "product",
 * "staging", "test" and "localServer"; unknown names fall back to production behaviour in both
 * mappings.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.common.StorageUtils;
import com.meituan.android.mrn.debug.BundleServerHostStore;

import java.util.Locale;

/**
 * 管理环境
 */
public class UpdateEnvironment {
    /**
     * Example: "test" gives "test/"; "product", "localServer" and any unknown name give an empty
     * segment.
     */
    public static String getEnvironmentPath(Context context) {
        final String appEnvironment = StorageUtils.getString(context, "mrn-mrn_check_update_environment", "product");
        switch (appEnvironment) {
            case "product":
                return "";
            case "test":
                return "test/";
            case "staging":
                return "staging/";
            default:
                return "";
        }
    }

    /**
     * "localServer" builds its URL from the debug host store's default host; any unrecognized name
     * yields the production base URL.
     */
    public static String getBaseUrl(Context context) {
        final String env = getEnvironmentName(context);
        switch (env) {
            case "product":
                return "https://update.example/";
            case "test":
                return "http://update-test.example/";
            case "localServer":
                return buildLocalUrl(BundleServerHostStore.INSTANCE.getDefaultHost());
            case "staging":
                return "http://update-staging.example/";
            default:
                return "https://update.example/";
        }
    }

    private static String buildLocalUrl(final String server) {
        return String.format(Locale.US, "http://%s/", server);
    }

    public static String getEnvironmentName(Context context) {
        return StorageUtils.getString(context, "mrn-mrn_check_update_environment", "product");
    }

    public static String[] getEnvironmentNames() {
        // A new array on each call, in this fixed order.
        return new String[] {"product", "staging", "test", "localServer"};
    }

    public static boolean isProductEnvironment(Context context) {
        // Exact match, so an unknown stored name is not treated as production here, even though
        // getBaseUrl falls back to the production URL for it.
        return getEnvironmentName(context).equals("product");
    }
}
