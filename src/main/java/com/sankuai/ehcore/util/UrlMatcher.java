package com.sankuai.ehcore.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Matches page URLs against EH config patterns. A pattern is a URL or a scope; its path is matched as a
 * prefix, and its query parameters, if any, must all appear in the URL with the same values.
 */
public final class UrlMatcher {
    public static final int MATCH_NONE = 0;
    public static final int MATCH_SCOPE = 1;
    public static final int MATCH_PREFIX = 2;

    /**
     * MATCH_SCOPE when the path's scope is the pattern's, MATCH_PREFIX when it lies under it.
     */
    public static int getMatchType(String path, String pattern) {
        String scope = UrlUtil.getScope(path);
        String patternScope = UrlUtil.getScope(pattern);
        if (TextUtils.isEmpty(scope) || TextUtils.isEmpty(patternScope)) {
            return MATCH_NONE;
        }
        if (trim(scope).equals(trim(patternScope))) {
            return MATCH_SCOPE;
        }
        return trim(scope).startsWith(trim(patternScope) + "/") ? MATCH_PREFIX : MATCH_NONE;
    }

    /**
     * How closely the URL fits the pattern's query: the number of its parameters the URL repeats, or -1
     * when the URL differs in one of them.
     */
    public static int getMatchIndex(String pattern, String url) {
        Uri patternUri = Uri.parse(pattern.contains("://") ? pattern : "https://" + pattern);
        int index = 0;
        for (String name : patternUri.getQueryParameterNames()) {
            if (!TextUtils.equals(patternUri.getQueryParameter(name), UrlUtil.getQueryParameter(url, name))) {
                return -1;
            }
            index++;
        }
        return index;
    }

    public static boolean matches(String pattern, String url) {
        return getMatchType(url, pattern) != MATCH_NONE && getMatchIndex(pattern, url) >= 0;
    }

    private static String trim(String scope) {
        return scope.endsWith("/") ? scope.substring(0, scope.length() - 1) : scope;
    }
}
