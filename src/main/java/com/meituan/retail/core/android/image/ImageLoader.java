package com.meituan.retail.core.android.image;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.retail.common.android.image.options.ImageOptions2;

/**
 * An image loader that ImageLoaderManager registers under a key of ImageConfig: init once, then each
 * setOptions loads one image as its options say; setContext cancels the loads running for a context.
 */
public interface ImageLoader {

    void init(@NonNull Context context, ImageConfig config);

    void setOptions(@NonNull ImageOptions2 options);

    void setContext(Context context);
}
