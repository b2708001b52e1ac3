/*
 * Stand-in for the native side of an image source (part of the map renderer stand-in, see
 * MapEngine): it keeps the image's size and its four corners.
 */
package com.meituan.mtmap.rendersdk;

import com.meituan.mtmap.rendersdk.style.source.ImageSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ImageSource.class, isInAndroidSdk = false)
public class ShadowImageSource extends ShadowSource {
    int imageWidth;
    int imageHeight;
    LatLng[] corners;

    @Implementation
    protected void nativeInitialize(String url) {
        bind(url);
    }

    @Implementation
    protected void nativeSetImage(int w, int h, float density, byte[] image) {
        imageWidth = w;
        imageHeight = h;
    }

    @Implementation
    protected void nativeSetCoordinates(LatLng tl, LatLng tr, LatLng br, LatLng bl) {
        corners = new LatLng[]{tl, tr, br, bl};
    }
}
