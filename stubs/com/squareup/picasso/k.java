// Stand-in for the image loader fork's loaded drawable; b() is its bitmap.
package com.squareup.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class k extends BitmapDrawable {

    k(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public Bitmap b() {
        return getBitmap();
    }
}
