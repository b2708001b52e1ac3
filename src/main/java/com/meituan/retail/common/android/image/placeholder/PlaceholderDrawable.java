/*
 * Paints a load placeholder: a flat fill inside the drawable's bounds, either a circle or a
 * rectangle with selectively rounded corners. A skin-provided icon is centered on top when the
 * bounds are large enough. PlaceholderFactory creates it with a radius and corner flags, and
 * initDimensions turns the radius and the icon size limits into pixels. onBoundsChange records the
 * last non-empty bounds, and draw paints the background and then the icon from those stored bounds
 * rather than from getBounds().
 */
package com.meituan.retail.common.android.image.placeholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.controls.ControlsResource;
import com.meituan.retail.android.skin.SkinUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.LogUtils2;

public class PlaceholderDrawable extends BitmapDrawable {

    private boolean circle;
    /**
     * Corner radius in pixels, never negative.
     */
    private int radius;
    /**
     * Icon size limits in pixels, derived from 25dp and 90dp; see computeCornerRadius.
     */
    private int minRadius;
    private int maxRadius;
    /**
     * Last non-empty bounds; stays empty until the first such change, and draw paints nothing
     * while it is empty.
     */
    private RectF bounds = new RectF();
    /**
     * Shared by the background and the icon; drawBackground resets its color on every draw.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean topLeftRounded;
    private boolean topRightRounded;
    private boolean bottomLeftRounded;
    private boolean bottomRightRounded;

    /**
     * Package-private, so instances come from PlaceholderFactory or this package.
     */
    PlaceholderDrawable(int radius, boolean topLeftRounded, boolean topRightRounded, boolean bottomLeftRounded, boolean bottomRightRounded) {
        this.topLeftRounded = topLeftRounded;
        this.topRightRounded = topRightRounded;
        this.bottomLeftRounded = bottomLeftRounded;
        this.bottomRightRounded = bottomRightRounded;
        initDimensions(radius);
    }

    PlaceholderDrawable(int radius) {
        this(radius, true, true, true, true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        LogUtils2.debug("CommonPlaceholder", "onBoundsChange:" + (bounds.bottom - bounds.top));
        // Zero-sized bounds are ignored, so the previous size stays in use.
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        this.bounds.set(bounds);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public void setTopLeftRounded(boolean topLeftRounded) {
        this.topLeftRounded = topLeftRounded;
    }

    public void setTopRightRounded(boolean topRightRounded) {
        this.topRightRounded = topRightRounded;
    }

    public void setBottomLeftRounded(boolean bottomLeftRounded) {
        this.bottomLeftRounded = bottomLeftRounded;
    }

    public void setBottomRightRounded(boolean bottomRightRounded) {
        this.bottomRightRounded = bottomRightRounded;
    }

    private void initDimensions(int radius) {
        // Negative radii are clamped to 0, which draws square corners.
        this.radius = Math.max(radius, 0);
        final Context context = AppDelegate.getAppContext();
        this.minRadius = DisplayUtils.dp2px(context, 25f);
        this.maxRadius = DisplayUtils.dp2px(context, 90f);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        LogUtils2.debug("CommonPlaceholder", "draw:" + bounds.height());
        final int width = (int) bounds.width();
        final int height = (int) bounds.height();
        if (width == 0 || height == 0) {
            return;
        }
        // The background is drawn first so the icon lands on top.
        drawBackground(canvas, bounds);
        drawIcon(canvas, width, height);
    }

    private void drawIcon(Canvas canvas, int width, int height) {
        // The returned value is the icon's edge length in pixels; 0 means the placeholder is too
        // small for an icon.
        final int cornerRadius = computeCornerRadius(width, height);
        if (cornerRadius == 0) {
            return;
        }
        // If the bitmap is missing, only the background is drawn.
        Bitmap bitmap = SkinUtils.getBitmap(AppDelegate.getAppContext(), ControlsResource.DrawableIds.maicai_controls_common_placeholder);
        if (bitmap == null) {
            return;
        }
        // Scaling by height makes the bitmap cornerRadius pixels tall; the width scales by the
        // same factor.
        final float scale = (float) cornerRadius / (float) bitmap.getHeight();
        final Matrix matrix = new Matrix();
        matrix.preScale(scale, scale, 0f, 0f);
        // Centers a cornerRadius-sized square using integer division; for a 300x200 area with a
        // 100-pixel icon, the offset is (100, 50).
        matrix.postTranslate(width / 2 - cornerRadius / 2, height / 2 - cornerRadius / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawBackground(Canvas canvas, RectF bounds) {
        paint.setColor(Color.parseColor("#FAFBFC"));
        if (circle) {
            // The smaller half-dimension is the radius, so the circle fits inside non-square
            // bounds.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width() / 2f, bounds.height() / 2f), paint);
            return;
        }
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // Each corner that is not rounded gets a radius-by-radius square painted over it, so that
        // corner shows square.
        if (!topLeftRounded) {
            canvas.drawRect(0f, 0f, radius, radius, paint);
        }
        if (!topRightRounded) {
            canvas.drawRect(bounds.right - radius, 0f, bounds.right, radius, paint);
        }
        if (!bottomLeftRounded) {
            canvas.drawRect(0f, bounds.bottom - radius, radius, bounds.bottom, paint);
        }
        if (!bottomRightRounded) {
            canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
        }
    }

    /**
     * Takes half the shorter side and clamps it: above maxRadius the value is capped, and below
     * minRadius it becomes 0, so no icon is drawn. If 25dp and 90dp come to 50 and 180 pixels, a
     * 300x200 area gives 100, a 400x400 area gives 180 and an 80x80 area gives 0.
     */
    private int computeCornerRadius(int width, int height) {
        final int maxSize = Math.min(width, height) / 2;
        if (maxSize > maxRadius) {
            return maxRadius;
        }
        if (maxSize < minRadius) {
            return 0;
        }
        return maxSize;
    }

    /**
     * Alpha requests are ignored, in line with getOpacity reporting OPAQUE.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Color filters are ignored as well.
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * A 1x1 intrinsic size leaves the drawn size to the bounds that the view assigns.
     */
    @Override
    public int getIntrinsicWidth() {
        return 1;
    }

    @Override
    public int getIntrinsicHeight() {
        return 1;
    }
}
