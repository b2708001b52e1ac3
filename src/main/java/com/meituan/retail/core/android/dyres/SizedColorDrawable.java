/*
 * A colour drawable reporting a fixed intrinsic size, so a placeholder reserves the final image's
 * space; negative sizes are clamped to zero.
 */
package com.meituan.retail.core.android.dyres;

import android.graphics.drawable.ColorDrawable;

public class SizedColorDrawable extends ColorDrawable {

    public SizedColorDrawable(int width, int height) {
        this.width = width < 0 ? 0 : width;
        this.height = height < 0 ? 0 : height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    private int width;
    private int height;
}
