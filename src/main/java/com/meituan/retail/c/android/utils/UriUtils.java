/*
 * Wrappers over android.net.Uri that return fallbacks instead of throwing: parse a url, read one
 * query parameter with a default, and rebuild the query as key=value pairs.
 */
package com.meituan.retail.c.android.utils;

import android.net.Uri;

import java.util.Set;

public final class UriUtils {

    /**
     * Any exception from parsing, such as a null url, yields Uri.EMPTY instead of propagating.
     */
    public static Uri parseUri(String url) {
        try {
            return Uri.parse(url);
        } catch (Exception ignored) {
            return Uri.EMPTY;
        }
    }

    /**
     * Returns defaultValue both when the key is absent and when getQueryParameter throws, as it
     * does on an opaque URI.
     */
    public static String getQueryParamOrDefault(Uri uri, String key, String defaultValue) {
        try {
            final String param = uri.getQueryParameter(key);
            return param == null ? defaultValue : param;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    /**
     * Each pair is followed by '&', so a URI with ?a=1&b=2 gives "a=1&b=2&", and a URI with no
     * query gives "". Values come from getQueryParamOrDefault, so a repeated key yields only its
     * first value.
     */
    public static String buildQueryString(Uri uri) {
        final Set<String> keys;
        try {
            keys = CollectionUtils.emptyIfNull(uri.getQueryParameterNames());
        } catch (Exception ignored) {
            return "";
        }
        final StringBuilder queryBuilder = new StringBuilder();
        for (String key : keys) {
            queryBuilder.append(key).append("=").append(getQueryParamOrDefault(uri, key, "")).append("&");
        }
        return queryBuilder.toString();
    }
}
