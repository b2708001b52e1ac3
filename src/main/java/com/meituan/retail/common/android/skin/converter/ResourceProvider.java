package com.meituan.retail.common.android.skin.converter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Where a skin takes its resources: drawables and colours by id, and the id a skin puts in place of another.
 */
public interface ResourceProvider {

    Drawable getDrawable(int resId);

    ColorStateList getColorStateList(int resId);

    int resolveColorId(int colorId);
}
