package com.meituan.passport.plugins;

import android.graphics.Bitmap;

/**
 * Loads an image for the login page; without an app hook every load fails.
 */
public class ImageDownloadHook {
    public interface Callbacks {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public void downloadBitmap(String imageUrl, Callbacks callbacks) {
        callbacks.onFailure();
    }
}
