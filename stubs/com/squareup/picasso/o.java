// Stand-in for the image loader fork's animated (GIF) drawable; here it shows the first frame.
package com.squareup.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class o extends k {

    o(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
