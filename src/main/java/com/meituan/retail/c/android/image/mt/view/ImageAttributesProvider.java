package com.meituan.retail.c.android.image.mt.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.meituan.retail.common.android.image.options.shape.Shape;

/**
 * A view that carries its own image settings; the loader takes them ahead of the options' own (-1 or null: unset).
 */
public interface ImageAttributesProvider {

    Uri getImageURI();

    Shape getImageShape();

    int getActualImageScaleType();

    float getViewAspectRatio();

    int getRoundedOverlayColor();

    Drawable getPlaceholderDrawable();

    int getPlaceholderScaleType();

    void setAspectRatio(float aspectRatio);
}
