package com.meituan.retail.core.android.dyres;

import android.graphics.drawable.Drawable;

/**
 * Results of DynamicResources loads. Every success (a packaged drawable, or a sized blank then the remote image)
 * goes to onLoaded; the end of a batch hands the drawables of its slots (null where one failed) to onUpdated.
 */
public class DrawableCallback {

    public void onSuccess(Drawable... drawables) {
        onLoaded(drawables);
    }

    public void onFailed() {
    }

    public void onFinish() {
    }

    public void onFinish(Drawable[] drawables) {
        onUpdated(drawables);
    }

    public void onLoaded(Drawable... drawables) {
    }

    public void onUpdated(Drawable... drawables) {
    }
}
