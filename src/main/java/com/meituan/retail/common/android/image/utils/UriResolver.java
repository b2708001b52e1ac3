package com.meituan.retail.common.android.image.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import java.io.File;

/**
 * Turns the image addresses the app hands around into Uris the loader reads.
 */
public final class UriResolver {

    private UriResolver() {
    }

    /**
     * "//host/x" is taken as https, an absolute path as a file; null or "" give an empty Uri.
     */
    public static Uri resolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        if (url.startsWith("//")) {
            return Uri.parse("https:" + url);
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    /**
     * The android.resource Uri of a packaged drawable.
     */
    public static Uri fromResource(Context context, @DrawableRes int resId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }
}
