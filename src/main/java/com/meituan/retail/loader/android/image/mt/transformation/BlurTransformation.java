/*
 * a(Bitmap) returns the result of the static bitmap.a.b for the bitmap and the inherited fields b
 * and c; a() returns the class name.
 */
package com.meituan.retail.loader.android.image.mt.transformation;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurTransformation extends BaseTransformation {

    public BlurTransformation(Context mContext) {
        super(mContext);
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        return com.squareup.picasso.bitmap.a.b(bitmap, b, c);
    }
}
