/*
 * Serves as the base for image shapes and keeps an integer type code that each subclass fixes
 * through the protected constructor; CircleShape passes 2.
 */
package com.meituan.retail.common.android.image.options.shape;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Shape {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeType {

    }

    private int type;

    protected Shape(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
