/*
 * Draws one solid colour into a new ARGB_8888 bitmap with an anti-aliased paint, either filling
 * the whole w by h area or filling a circle, and returns the bitmap to the caller.
 */
package com.sankuai.meituan.mapsdk.maps.business;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBitmaps {
    private static final String TAG = "a";

    public static Bitmap createColorRect(int color, int w, int h){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvasMid = new Canvas(bitmap);
        canvasMid.drawRect(0, 0, w, h, paint);

        return bitmap;
    }

    public static Bitmap createColorCircle(int color, int r){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        // The bitmap is a 2r by 2r square, so a circle of radius r centred at (r, r) touches all
        // four edges; for r = 5 the bitmap is 10 by 10.
        Bitmap bitmap = Bitmap.createBitmap(r*2, r*2, Bitmap.Config.ARGB_8888);
        Canvas canvasMid = new Canvas(bitmap);
        canvasMid.drawCircle(r, r, r, paint);

        return bitmap;
    }

}
