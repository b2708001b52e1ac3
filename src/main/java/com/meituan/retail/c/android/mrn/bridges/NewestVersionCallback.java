/*
 * Turns UpdateChecker's callback into a JS promise. When the update check finishes, onResult hands
 * the AppUpdate and the captured promise to EnvironmentModule.handleIsNewestVersion, which decides
 * how to settle the promise.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.Promise;
import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.c.android.update.UpdateChecker;

final class NewestVersionCallback implements UpdateChecker.UpdateCallback {
    private final Promise promise;

    private NewestVersionCallback(Promise promise) {
        this.promise = promise;
    }

    public static UpdateChecker.UpdateCallback create(Promise promise) {
        return new NewestVersionCallback(promise);
    }

    @Override
    public void onResult(AppUpdate appUpdate) {
        EnvironmentModule.handleIsNewestVersion(promise, appUpdate);
    }
}
