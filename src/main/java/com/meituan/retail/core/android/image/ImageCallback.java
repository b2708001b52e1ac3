package com.meituan.retail.core.android.image;

import android.graphics.Bitmap;

/**
 * The result of one image load: the loaded bitmap of the url, or its failure.
 */
public interface ImageCallback {

    void onSuccess(String url, Bitmap bitmap);

    void onFail(String url);
}
