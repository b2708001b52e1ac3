/*
 * Creates PlaceholderDrawable instances: plain with a radius, circular, or configured from a
 * RoundedRectShape or CircleShape for ImageOptions2.Builder.build().
 */
package com.meituan.retail.common.android.image.placeholder;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.meituan.retail.common.android.image.options.shape.CircleShape;
import com.meituan.retail.common.android.image.options.shape.RoundedRectShape;

public class PlaceholderFactory {

    private static SparseArray<BitmapDrawable> cache = new SparseArray<>();

    public static PlaceholderDrawable createDefault() {
        return createWithRadius(0f);
    }

    /**
     * Negative radii become 0 and fractions are truncated, so 2.7f gives 2.
     */
    public static PlaceholderDrawable createWithRadius(float radius) {
        if (radius < 0f) {
            radius = 0f;
        }
        return new PlaceholderDrawable((int) radius);
    }

    public static PlaceholderDrawable createCircle() {
        final PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(0);
        placeholderDrawable.setCircle(true);
        return placeholderDrawable;
    }

    /**
     * Null gives null; otherwise the shape's radius and all four corner flags are passed on.
     */
    public static BitmapDrawable createRoundedRect(RoundedRectShape roundedRectShape) {
        if (roundedRectShape == null) {
            return null;
        }
        return new PlaceholderDrawable(roundedRectShape.getRadius(),
            roundedRectShape.isTopLeftRounded(), roundedRectShape.isTopRightRounded(),
            roundedRectShape.isBottomLeftRounded(), roundedRectShape.isBottomRightRounded());
    }


    /**
     * Null gives null; the circle placeholder reads neither the shape's size nor its color.
     */
    public static BitmapDrawable createForCircleShape(CircleShape circleShape) {
        if (circleShape == null) {
            return null;
        }

        return createCircle();
    }
}
