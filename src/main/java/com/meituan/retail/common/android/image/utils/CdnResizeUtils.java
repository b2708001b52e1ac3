/*
 * Recognizes image URLs on a fixed set of CDN hosts and rewrites them to request a resized WebP
 * version; other URLs pass through unchanged.
 */
package com.meituan.retail.common.android.image.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.utils.LogUtils2;

public class CdnResizeUtils {

    /**
     * 图片域名可识别，并且以 .jpg 或 .png 结尾时，可以优化成cdn服务
     */
    public static boolean isResizableImageUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Lower-casing first makes the suffix and host tests case-insensitive, so a URL ending in
        // .JPG passes.
        uri = uri.toLowerCase();
        boolean valuableSuffix = uri.endsWith(".jpg") || uri.endsWith(".png");
        String host = Uri.parse(uri).getHost();
        boolean valuableHost = TextUtils.equals(host, "p0.images.example") || TextUtils
            .equals(host, "p1.images.example") ||
            TextUtils.equals(host, "img.images.example");
        return valuableSuffix && valuableHost;
    }

    public static String buildResizeUrl(String url, int width, int height) {
        if (!isResizableImageUrl(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (width > 0 && height > 0) {
            sb.append('@');
            sb.append(width).append('w').append('_');
            sb.append(height).append('h').append('_');
            sb.append("1l");
            if (!url.endsWith(".webp")) {
                sb.append(".webp");
            }
        } else if (!url.endsWith(".webp")) {
            sb.append(".webp");
        }
        url = sb.toString();
        LogUtils2.debug("CdnResizeUtils", "venus url:" + url);
        return url;
    }

}
