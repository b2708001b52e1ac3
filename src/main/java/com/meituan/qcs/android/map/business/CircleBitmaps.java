/*
 * Draws a filled, anti-aliased circle of one colour into a new ARGB_8888 bitmap whose sides equal
 * the diameter, so the circle touches all four edges and the corners stay transparent.
 */
package com.meituan.qcs.android.map.business;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 创建Bitmap
 */

public class CircleBitmaps {
    private static final String TAG = "a";

    /**
     * 创建一个圆形Bitmap
     *
     * @param color  颜色
     * @param radius 半径
     * @return Bitmap
     */
    public static Bitmap createCircleBitmap(int color, int radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The bitmap is twice the radius on each side: a radius of 10 gives a 20 by 20 bitmap with
        // the circle centred at (10, 10). A radius of 0 or less gives a size that
        // Bitmap.createBitmap rejects.
        Bitmap bm = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawCircle(radius, radius, radius, paint);
        return bm;
    }
}
