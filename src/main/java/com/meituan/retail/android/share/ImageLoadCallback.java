/*
 * Batch image-load listener that forwards results to the share generator's worker-thread handler:
 * a bitmap map as message 5, an error text as message 6.
 */
package com.meituan.retail.android.share;

import android.graphics.Bitmap;

import com.meituan.retail.core.android.image.ImageBatchCallback;

import java.util.Map;

class ImageLoadCallback implements ImageBatchCallback {
    final ShareImageGenerator.ShareBitmapHandler handler;
    private boolean finished;

    ImageLoadCallback(ShareImageGenerator.ShareBitmapHandler handler) {
        this.handler = handler;
        finished = false;
    }

    @Override
    public void onComplete(Map<String, Bitmap> bitmaps) {
        handler.sendMessage(handler.obtainMessage(5, bitmaps));
    }

    @Override
    public void onFail(String error) {
        // The flag lets at most one failure message reach the handler from this callback.
        if (!finished) {
            finished = true;
            handler.sendMessage(handler.obtainMessage(6, error));
        }
    }
}
