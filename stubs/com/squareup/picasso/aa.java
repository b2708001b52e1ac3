// Stand-in for the image loader fork's transformation: a(bitmap) gives the transformed bitmap, a() its cache key.
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface aa {

    Bitmap a(Bitmap source);

    String a();
}
