/*
 * Holds one Bitmap, set once in the constructor, that markers and line styles take as an icon or
 * texture.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor2 {

    private Bitmap bitmap;

    public BitmapDescriptor2(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


}
