package com.meituan.retail.core.android.image;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * The result of loading several urls: every bitmap by url once all are loaded, or each url that failed.
 */
public interface ImageBatchCallback {

    void onComplete(Map<String, Bitmap> bitmaps);

    void onFail(String url);
}
