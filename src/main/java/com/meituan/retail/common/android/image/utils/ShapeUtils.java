/*
 * Applies an image Shape to a loaded drawable by wrapping it in a ShapeDrawable and setting corner
 * radii or the circle flag. The shape goes on the wrapper itself, or on each ShapeDrawable layer
 * when the wrap yields a LayerDrawable.
 */
package com.meituan.retail.common.android.image.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.meituan.retail.c.android.image.drawable.ShapeDrawable;
import com.meituan.retail.common.android.image.options.shape.CircleShape;
import com.meituan.retail.common.android.image.options.shape.RoundedRectShape;
import com.meituan.retail.common.android.image.options.shape.Shape;

public class ShapeUtils {

    /**
     * 应用 {@link Shape}
     */
    public static Drawable applyShape(Drawable base, Shape shape, ImageView.ScaleType scaleType) {
        // A null base gives null and a null shape returns the base unwrapped; a wrap result that
        // is neither a ShapeDrawable nor a LayerDrawable is returned without any shape applied.
        if (base == null) {
            return null;
        }
        if (shape == null) {
            return base;
        }
        Drawable result = ShapeDrawable.wrap(base);
        if (result instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) result;
            shapeDrawable.setScaleType(scaleType);
            applyShapeToDrawable(shapeDrawable, shape);
        } else if (result instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) result;
            // Layers that are not ShapeDrawable are left as they are.
            for (int i = 0, len = layerDrawable.getNumberOfLayers(); i < len; i++) {
                Drawable drawable = layerDrawable.getDrawable(i);
                if (drawable instanceof ShapeDrawable) {
                    ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                    shapeDrawable.setScaleType(scaleType);
                    applyShapeToDrawable(shapeDrawable, shape);
                }
            }
        }
        return result;
    }

    /**
     * A RoundedRectShape sets its radius on the rounded corners and 0 on the rest, passed in the
     * order top-left, top-right, bottom-right, bottom-left. A CircleShape sets the circle flag,
     * and any other Shape throws IllegalArgumentException.
     */
    private static void applyShapeToDrawable(@NonNull ShapeDrawable shapeDrawable, @NonNull Shape shape) {
        if (shape instanceof RoundedRectShape) {
            RoundedRectShape roundedRectShape = (RoundedRectShape) shape;
            float radius = roundedRectShape.getRadius();
            shapeDrawable.setCornerRadii(
                roundedRectShape.isTopLeftRounded() ? radius : 0f,
                roundedRectShape.isTopRightRounded() ? radius : 0f,
                roundedRectShape.isBottomRightRounded() ? radius : 0f,
                roundedRectShape.isBottomLeftRounded() ? radius : 0f
            );
        } else if (shape instanceof CircleShape) {
            shapeDrawable.setCircle(true);
        } else {
            throw new IllegalArgumentException("can not parse shape: " + shape);
        }
    }
}
