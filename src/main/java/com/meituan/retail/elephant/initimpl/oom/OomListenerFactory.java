/*
 * OomListener that reacts to high heap usage by calling ImageLoaderManager.setContext with the
 * stored application.
 */
package com.meituan.retail.elephant.initimpl.oom;

import android.app.Application;

import com.meituan.retail.core.android.image.ImageLoaderManager;

final class OomListenerFactory implements OomListener {

    private final Application application;

    private OomListenerFactory(Application application) {
        this.application = application;
    }

    public static OomListener create(Application application) {
        return new OomListenerFactory(application);
    }

    @Override
    public void onMemoryUsage(float usage) {
        // The threshold is inclusive: usage 0.8 or 0.85 triggers the call, 0.79 does not. It can
        // fire on every check while usage stays high.
        if (usage >= 0.8F) {
            ImageLoaderManager.getInstance().setContext(application);
        }
    }
}
