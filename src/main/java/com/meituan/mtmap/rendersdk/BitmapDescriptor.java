package com.meituan.mtmap.rendersdk;

import android.graphics.Bitmap;

/**
 * An image handed to the renderer.
 */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
