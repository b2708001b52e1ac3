/*
 * Crops a bitmap to its centred square and draws it as a circle on a new bitmap. It can add a
 * solid border ring and fill the corners outside the circle with overlayColor. a() returns a
 * string built from the class name and all three settings, so instances with different settings
 * give different strings.
 */
package com.meituan.retail.loader.android.image.mt.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.ColorInt;

import com.squareup.picasso.aa;

public class CircleTransformation implements aa {
    private int borderWidth;
    private int borderColor;
    @ColorInt
    private int overlayColor;

    public CircleTransformation(int borderWidth, int borderColor, @ColorInt int overlayColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.overlayColor = overlayColor;
    }

    @Override
    public Bitmap a(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        // The square's side is the shorter edge: a 300x200 source gives size 200, with x = 50 and
        // y = 0, cutting 50 pixels from each side.
        int size = Math.min(width, height);

        int x = (width - size) / 2;
        int y = (height - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squaredBitmap);
        Paint paint = new Paint();
        final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader is shifted by (-x, -y) so that the centred square lands at the canvas origin;
        // a square source needs no shift.
        if (x != 0 || y != 0) {
            final Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;

        // Border
        if (borderWidth > 0) {
            // The border is a full circle of borderColor. The image circle drawn last, with radius
            // r - borderWidth, covers all but an outer ring: r = 100 with borderWidth 4 leaves a
            // 4-pixel ring.
            Paint borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setAntiAlias(true);
            canvas.drawCircle(r, r, r, borderPaint);
        }

        // Overlay
        if (overlayColor != 0) {
            paint.setAntiAlias(true);
            Paint myPaint = new Paint();
            myPaint.setAntiAlias(true);
            myPaint.setStyle(Paint.Style.FILL);
            myPaint.setColor(overlayColor);
            myPaint.setStrokeWidth(0);

            Path myPath = new Path();
            myPath.addCircle(r, r, r, Path.Direction.CW);
            // Inverse even-odd fill paints everything outside the circle, which is the four
            // corners of the square.
            myPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawPath(myPath, myPaint);
        }

        canvas.drawCircle(r, r, r - borderWidth, paint);

        return squaredBitmap;
    }

    @Override
    public String a() {
        return getClass().getName() + "(borderWidth=" + borderWidth + ",borderColor=" + borderColor
                + ",overlayColor=" + overlayColor + ")";
    }
}
