package com.meituan.retail.c.android.image.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

/**
 * Draws a drawable inside its bounds as a scale type places it, clipped to a circle or to corners of given radii.
 */
public class ShapeDrawable extends Drawable {

    private final Drawable base;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    private final float[] radii = new float[8];
    private boolean circle;

    private ShapeDrawable(Drawable base) {
        this.base = base;
    }

    /**
     * A drawable in a ShapeDrawable; the layers of a LayerDrawable each in one.
     */
    public static Drawable wrap(Drawable drawable) {
        if (drawable instanceof ShapeDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                layers.setDrawable(i, wrap(layers.getDrawable(i)));
            }
            return layers;
        }
        return new ShapeDrawable(drawable);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidateSelf();
    }

    /**
     * Radii of the top-left, top-right, bottom-right and bottom-left corners.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        invalidateSelf();
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        Path clip = new Path();
        RectF rect = new RectF(bounds);
        if (circle) {
            clip.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
        } else {
            clip.addRoundRect(rect, radii, Path.Direction.CW);
        }
        int saved = canvas.save();
        canvas.clipPath(clip);
        base.setBounds(place(bounds));
        base.draw(canvas);
        canvas.restoreToCount(saved);
    }

    /**
     * Where the base goes: FIT_XY fills, CENTER keeps its size, CENTER_CROP covers, the others fit inside; all centred.
     */
    private Rect place(Rect bounds) {
        int w = base.getIntrinsicWidth();
        int h = base.getIntrinsicHeight();
        if (scaleType == ImageView.ScaleType.FIT_XY || w <= 0 || h <= 0) {
            return bounds;
        }
        float scale;
        if (scaleType == ImageView.ScaleType.CENTER) {
            scale = 1f;
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            scale = Math.max((float) bounds.width() / w, (float) bounds.height() / h);
        } else {
            scale = Math.min((float) bounds.width() / w, (float) bounds.height() / h);
        }
        int sw = Math.round(w * scale);
        int sh = Math.round(h * scale);
        int left = bounds.left + (bounds.width() - sw) / 2;
        int top = bounds.top + (bounds.height() - sh) / 2;
        return new Rect(left, top, left + sw, top + sh);
    }

    @Override
    public void setAlpha(int alpha) {
        base.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        base.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
