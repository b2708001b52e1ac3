package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.os.Bundle;

public final class UriUtils {
    /**
     * Puts each query parameter of the URI into the bundle as a string; a repeated name keeps its first value.
     */
    public static void copyToBundle(Uri uri, Bundle bundle) {
        if (uri == null || bundle == null || !uri.isHierarchical()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
    }
}
