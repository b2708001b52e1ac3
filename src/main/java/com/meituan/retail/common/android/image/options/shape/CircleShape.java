/*
 * Marks a circular shape with type code 2 and carries a pixel size and a color.
 */
package com.meituan.retail.common.android.image.options.shape;

import android.support.annotation.ColorInt;
import android.support.annotation.Px;

public class CircleShape extends Shape {

    private int size;
    private int color;

    /**
     * Size and color both default to 0.
     */
    public CircleShape() {
        this(0, 0);
    }

    public CircleShape(@Px int size, @ColorInt int color) {
        super(2);
        this.size = size;
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }
}
