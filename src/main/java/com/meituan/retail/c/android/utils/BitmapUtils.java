package com.meituan.retail.c.android.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.meituan.retail.client.android.AppDelegate;

/**
 * Bitmap drawing helpers.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled to width x height pixels with corners rounded by radiusDp. */
    public static Drawable createRoundedDrawable(Bitmap bitmap, int width, int height, int radiusDp) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                AppDelegate.getAppContext().getResources(), scaled);
        drawable.setCornerRadius(DisplayUtils.dp2px(AppDelegate.getAppContext(), radiusDp));
        return drawable;
    }
}
