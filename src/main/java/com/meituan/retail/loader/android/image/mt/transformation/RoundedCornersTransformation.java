/*
 * Draws a bitmap onto a new bitmap of the same size as a rectangle inset by margin on every side,
 * rounding only the corners that cornerType chooses. It can also fill everything outside that
 * rectangle's rounded outline with overlayColor. cornerType is a sum of flags (1 top-left, 2
 * top-right, 4 bottom-left, 8 bottom-right), and drawCorners picks one helper for each
 * combination. Each helper paints rounded shapes diameter wide over the chosen corners, plus plain
 * rectangles that keep the other corners square. The source bitmap is recycled, so callers keep
 * only the returned output.
 */
package com.meituan.retail.loader.android.image.mt.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorInt;

import com.squareup.picasso.aa;

public class RoundedCornersTransformation implements aa {
    private int radius;
    /**
     * Always twice the radius, fixed in the constructor: radius 8 gives 16, the side of the
     * rounded square drawn for a single corner.
     */
    private int diameter;
    /**
     * Inset applied on all four sides; pixels inside the margin stay transparent unless the
     * overlay paints them.
     */
    private int margin;
    private int cornerType;
    @ColorInt
    private int overlayColor;

    public RoundedCornersTransformation(int radius, int margin, int cornerType, @ColorInt int overlayColor) {
        this.radius = radius;
        this.diameter = radius * 2;
        this.margin = margin;
        this.cornerType = cornerType;
        this.overlayColor = overlayColor;
    }

    @Override
    public Bitmap a(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        // ARGB_8888 has an alpha channel, so pixels that no shape covers stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Transform bitmap to BitmapShader
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader maps source pixels at their own coordinates, so each shape drawn below shows
        // exactly the part of the source it covers, and overlapping shapes just repaint the same
        // pixels.
        paint.setShader(shader);

        // corners, then overlay
        drawCorners(canvas, paint, width, height);
        // The overlay is drawn after the image so that it sits on top of the corner and margin
        // areas.
        drawOverlay(canvas, width, height);

        // The source is recycled here, so it must not be used after this call; output is a
        // separate bitmap.
        source.recycle();
        return output;
    }

    private void drawOverlay(Canvas canvas, int width, int height) {
        // An overlayColor of 0 skips the overlay.
        if (overlayColor == 0) return;
        Paint myPaint = new Paint();
        Path myPath = new Path();
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setColor(overlayColor);
        myPaint.setStrokeWidth(0);
        myPaint.setAntiAlias(true);
        // With inverse even-odd fill, the path paints everything outside the inset rounded
        // rectangle, including the margin strip. Its outline always rounds all four corners,
        // whatever cornerType is.
        myPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        myPath.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, Path.Direction.CW);
        canvas.drawPath(myPath, myPaint);
    }

    // 角标志位：1 左上，2 右上，4 左下，8 右下
    private void drawCorners(Canvas canvas, Paint paint, int width, int height) {
        // These are the right and bottom edges of the inset rectangle, not widths: a width of 100
        // with margin 5 gives a horizontal span from 5 to 95.
        final float leftWidth = width - margin;
        final float leftHeight = height - margin;
        // cornerType is matched as a whole sum, for example 3 = 1 + 2 for both top corners and 13
        // = 1 + 4 + 8. Case 15 and every unmatched value, including 0 and anything above 15, round
        // all four corners.
        switch (cornerType) {
            case 1:
                drawTopLeftCorner(canvas, paint, leftWidth, leftHeight);
                break;
            case 2:
                drawTopRightCorner(canvas, paint, leftWidth, leftHeight);
                break;
            case 3:
                drawTopCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 4:
                drawBottomLeftCorner(canvas, paint, leftWidth, leftHeight);
                break;
            case 5:
                drawLeftCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 6:
                drawTopRightAndBottomLeftCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 7:
                drawTopAndLeftCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 8:
                drawBottomRightCorner(canvas, paint, leftWidth, leftHeight);
                break;
            case 9:
                drawTopLeftAndBottomRightCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 10:
                drawRightCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 11:
                drawTopAndRightCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 12:
                drawBottomCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 13:
                drawLeftAndBottomCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 14:
                drawBottomAndRightCorners(canvas, paint, leftWidth, leftHeight);
                break;
            case 15:
                canvas.drawRoundRect(new RectF(margin, margin, leftWidth, leftHeight), radius, radius, paint);
                break;

            default:
                canvas.drawRoundRect(new RectF(margin, margin, leftWidth, leftHeight), radius, radius, paint);
                break;
        }
    }

    /**
     * 仅左上角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawTopLeftCorner(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // The rounded square of side diameter gives the top-left arc. The strip below it, from
        // margin to margin + radius wide, and the block to the right of margin + radius cover the
        // rest with square corners. For margin 0, radius 10 and a 100x100 bitmap: square 0-20,
        // strip x 0-10 and y 10-100, block x 10-100.
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, margin + radius, leftHeight), paint);
        canvas.drawRect(new RectF(margin + radius, margin, leftWidth, leftHeight), paint);
    }

    /**
     * 仅右上角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawTopRightCorner(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // Mirror of the top-left case: a rounded square at the top-right, a block to the left of
        // leftWidth - radius, and a strip below the arc on the right.
        canvas.drawRoundRect(new RectF(leftWidth - diameter, margin, leftWidth, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, leftWidth - radius, leftHeight), paint);
        canvas.drawRect(new RectF(leftWidth - radius, margin + radius, leftWidth, leftHeight), paint);
    }

    /**
     * 仅左下角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawBottomLeftCorner(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // A rounded square at the bottom-left; the rect above it and the block from margin +
        // radius rightwards cover the rest, keeping the other three corners square.
        canvas.drawRoundRect(new RectF(margin, leftHeight - diameter, margin + diameter, leftHeight), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, margin + diameter, leftHeight - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin, leftWidth, leftHeight), paint);
    }

    /**
     * 仅右下角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawBottomRightCorner(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // A rounded square at the bottom-right; the block to the left of leftWidth - radius and
        // the strip above the arc fill the rest.
        canvas.drawRoundRect(new RectF(leftWidth - diameter, leftHeight - diameter, leftWidth, leftHeight), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, leftWidth - radius, leftHeight), paint);
        canvas.drawRect(new RectF(leftWidth - radius, margin, leftWidth, leftHeight - radius), paint);
    }

    /**
     * 左上角和右上角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawTopCorners(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // A full-width band diameter tall rounds both top corners; the rect from margin + radius
        // downwards covers the band's lower rounded corners, so the bottom corners stay square.
        canvas.drawRoundRect(new RectF(margin, margin, leftWidth, margin + diameter), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, leftWidth, leftHeight), paint);
    }

    /**
     * 左下角和右下角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawBottomCorners(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // Mirror of the top case: a bottom band diameter tall, with the rect above it reaching
        // down to leftHeight - radius so the top corners stay square.
        canvas.drawRoundRect(new RectF(margin, leftHeight - diameter, leftWidth, leftHeight), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, leftWidth, leftHeight - radius), paint);
    }

    /**
     * 左上角和左下角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawLeftCorners(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // A left band diameter wide and full height rounds both left corners; the block from
        // margin + radius rightwards squares the band's right corners and fills the rest.
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, leftHeight), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, leftWidth, leftHeight), paint);
    }

    /**
     * 右上角和右下角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawRightCorners(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // A right band diameter wide rounds both right corners; the block to the left of leftWidth
        // - radius fills the rest with square left corners.
        canvas.drawRoundRect(new RectF(leftWidth - diameter, margin, leftWidth, leftHeight), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, leftWidth - radius, leftHeight), paint);
    }

    /**
     * 左下角、右下角以及右上角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawBottomAndRightCorners(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // Case 14 = 2 + 4 + 8: the bottom and right bands round three corners, and the rect
        // reaching leftWidth - radius and leftHeight - radius fills the top-left with a square
        // corner.
        canvas.drawRoundRect(new RectF(margin, leftHeight - diameter, leftWidth, leftHeight), radius, radius, paint);
        canvas.drawRoundRect(new RectF(leftWidth - diameter, margin, leftWidth, leftHeight), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin, leftWidth - radius, leftHeight - radius), paint);
    }

    /**
     * 左上角和左下角以及右下角为圆角
     *
     * @param canvas
     * @param paint  画笔
     * @param w      宽度
     * @param h      高度
     */
    private void drawLeftAndBottomCorners(Canvas canvas, Paint paint, float w, float h) {
        // Case 13 = 1 + 4 + 8: the left and bottom bands round three corners; the rect from margin
        // + radius to w, down to h - radius, squares the top-right corner.
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, h), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, h - diameter, w, h), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin, w, h - radius), paint);
    }

    /**
     * 左上角和右上角以及右下角为圆角
     *
     * @param canvas
     * @param paint  画笔
     * @param w      宽度
     * @param h      高度
     */
    private void drawTopAndRightCorners(Canvas canvas, Paint paint, float w, float h) {
        // Case 11 = 1 + 2 + 8: the top and right bands round three corners; the rect from margin +
        // radius downwards, stopping at w - radius, squares the bottom-left corner.
        canvas.drawRoundRect(new RectF(margin, margin, w, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(w - diameter, margin, w, h), radius, radius, paint);
        canvas.drawRect(new RectF(margin, margin + radius, w - radius, h), paint);
    }

    /**
     * 左上角和右上角以及左下角为圆角
     *
     * @param canvas
     * @param paint  画笔
     * @param w      宽度
     * @param h      高度
     */
    private void drawTopAndLeftCorners(Canvas canvas, Paint paint, float w, float h) {
        // Case 7 = 1 + 2 + 4: the top and left bands round three corners; the rect starting at
        // margin + radius in both directions squares the bottom-right corner.
        canvas.drawRoundRect(new RectF(margin, margin, w, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, h), radius, radius, paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, w, h), paint);
    }

    /**
     * 左上角和右下角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawTopLeftAndBottomRightCorners(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // Case 9: rounded squares at the top-left and bottom-right. The left block, up to
        // leftWidth - diameter, squares the bottom-left corner, and the right block, from margin +
        // diameter, squares the top-right corner; the two blocks overlap in the middle.
        canvas.drawRoundRect(new RectF(margin, margin, margin + diameter, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(leftWidth - diameter, leftHeight - diameter, leftWidth, leftHeight), radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin + radius, leftWidth - diameter, leftHeight), paint);
        canvas.drawRect(new RectF(margin + diameter, margin, leftWidth, leftHeight - radius), paint);
    }

    /**
     * 右上角和左下角为圆角
     *
     * @param canvas
     * @param paint
     * @param leftWidth  宽度减去外边框宽度
     * @param leftHeight 高度减去外边框高度
     */
    private void drawTopRightAndBottomLeftCorners(Canvas canvas, Paint paint, float leftWidth, float leftHeight) {
        // Case 6: rounded squares at the top-right and bottom-left. One rect stops radius short of
        // the right and bottom edges and squares the top-left corner; the other starts radius in
        // from the left and top edges and squares the bottom-right corner.
        canvas.drawRoundRect(new RectF(leftWidth - diameter, margin, leftWidth, margin + diameter), radius, radius, paint);
        canvas.drawRoundRect(new RectF(margin, leftHeight - diameter, margin + diameter, leftHeight), radius, radius, paint);

        canvas.drawRect(new RectF(margin, margin, leftWidth - radius, leftHeight - radius), paint);
        canvas.drawRect(new RectF(margin + radius, margin + radius, leftWidth, leftHeight), paint);
    }

    @Override
    public String toString() {
        return "RoundedCornersTransformation{" +
                "mRadius=" + radius +
                ", mDiameter=" + diameter +
                ", mMargin=" + margin +
                ", mCornerType=" + cornerType +
                ", mOverlayColor=" + overlayColor +
                '}';
    }

    @Override
    public String a() {
        // Built from the class name and all five fields, so instances with equal settings give
        // equal strings, and any change of setting changes the string.
        return getClass().getName() + "(radius=" + radius + ", margin=" + margin
                + ", diameter=" + diameter + ", mCornerType=" + cornerType + ", mOverlayColor=" + overlayColor + '}';
    }
}
