// Stand-in for React Native's ImageResizeMode: a JS resizeMode as an ImageView scale type.
package com.facebook.react.views.image;

import android.widget.ImageView;

public class ImageResizeMode {
    /** contain, cover, stretch, center; null or another value is "cover", the JS default. */
    public static ImageView.ScaleType toScaleType(String resizeMode) {
        if ("contain".equals(resizeMode)) {
            return ImageView.ScaleType.FIT_CENTER;
        } else if ("stretch".equals(resizeMode)) {
            return ImageView.ScaleType.FIT_XY;
        } else if ("center".equals(resizeMode)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        }
        return ImageView.ScaleType.CENTER_CROP;
    }
}
