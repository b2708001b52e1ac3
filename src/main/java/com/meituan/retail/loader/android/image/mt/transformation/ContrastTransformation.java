/*
 * a(Bitmap) returns the result of the static bitmap.a.a for the bitmap and the inherited fields b
 * and c; a() returns the class name.
 */
package com.meituan.retail.loader.android.image.mt.transformation;

import android.content.Context;
import android.graphics.Bitmap;

public class ContrastTransformation extends BaseTransformation {

    public ContrastTransformation(Context mContext) {
        super(mContext);
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        return com.squareup.picasso.bitmap.a.a(bitmap, b, c);
    }
}
