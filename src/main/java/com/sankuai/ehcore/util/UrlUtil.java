package com.sankuai.ehcore.util;

import android.net.Uri;

/**
 * URL pieces EH keys its config on. The scope of a URL is its host and path ("a.com/b/c").
 */
public final class UrlUtil {
    /**
     * A query parameter, also of URLs Uri can't read as hierarchical; null when absent.
     */
    public static String getQueryParameter(String url, String name) {
        try {
            Uri uri = Uri.parse(url);
            if (!uri.isHierarchical()) {
                int query = url.indexOf('?');
                uri = Uri.parse("x://x/" + (query < 0 ? "" : url.substring(query)));
            }
            return uri.getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getScope(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.contains("://") ? url : "https://" + url);
        String host = uri.getHost();
        return host == null ? null : host + (uri.getPath() == null ? "" : uri.getPath());
    }

    /**
     * The cache key of a scope: letters and digits only, so it can be part of a file name.
     */
    public static String scopeToKey(String scope) {
        return scope == null ? "" : Integer.toHexString(scope.hashCode());
    }
}
