// Stand-in for the image loader fork's still-image drawable.
package com.squareup.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class j extends k {

    j(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
