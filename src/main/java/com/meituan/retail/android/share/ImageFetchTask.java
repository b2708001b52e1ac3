package com.meituan.retail.android.share;

import com.meituan.retail.common.android.image.utils.ImageLoaderHelper;

/**
 * Loads the template's images (on the main thread, where the image loader starts its loads); the
 * result goes back to the worker as message 5, a failure as 6.
 */
final class ImageFetchTask implements Runnable {
    private final ShareImageGenerator.ShareBitmapHandler handler;

    private ImageFetchTask(ShareImageGenerator.ShareBitmapHandler handler) {
        this.handler = handler;
    }

    static Runnable create(ShareImageGenerator.ShareBitmapHandler handler) {
        return new ImageFetchTask(handler);
    }

    @Override
    public void run() {
        ImageLoaderHelper.loadAll(handler.imageUrls, new ImageLoadCallback(handler));
    }
}
