/*
 * Reads the intent-extra Bundle stored on a router UriRequest, returning a new empty Bundle when
 * the request or that field is null, so callers never handle null.
 */
package com.meituan.retail.c.android.utils;

import android.os.Bundle;

public final class BundleUtils {
    private static final long[] EMPTY_LONG_ARRAY = new long[0];
    public static Bundle getExtras(com.sankuai.waimai.router.core.UriRequest request) {
        if(request==null){
            return new Bundle();
        }

        Bundle loadData = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
        if(loadData == null){
            return new Bundle();
        }
        return loadData;
    }

}
