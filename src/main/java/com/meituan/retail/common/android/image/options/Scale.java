package com.meituan.retail.common.android.image.options;

import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Turns the integer scale codes stored in ImageOptions2 into ImageView.ScaleType values for
 * display.
 */
public class Scale {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {

    }

    /**
     * -1, 0 and 6 all give CENTER_CROP, so the Builder's -1 default crops. 1, 3 and 7 map to
     * FIT_XY, FIT_CENTER and CENTER_INSIDE, and any other code, such as 2, throws
     * IllegalArgumentException.
     */
    public static ImageView.ScaleType toScaleType(@Scale.ScaleType int scale) {
        switch (scale) {
            case -1:
            case 0:
            case 6:
                return ImageView.ScaleType.CENTER_CROP;
            case 1:
                return ImageView.ScaleType.FIT_XY;
            case 3:
                return ImageView.ScaleType.FIT_CENTER;
            case 7:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                throw new IllegalArgumentException("not support scale for: " + scale);
        }
    }
}
