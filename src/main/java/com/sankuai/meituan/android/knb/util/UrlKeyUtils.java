package com.sankuai.meituan.android.knb.util;

import android.net.Uri;

public final class UrlKeyUtils {
    /**
     * The key of a page URL: scheme, host and path, without query or fragment ("" for an empty URL).
     */
    public static String getKey(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || uri.getScheme() == null) {
            return url;
        }
        return uri.getScheme() + "://" + (uri.getAuthority() == null ? "" : uri.getAuthority())
                + (uri.getPath() == null ? "" : uri.getPath());
    }
}
