package com.sankuai.ehcore.bridge;

import com.sankuai.ehcore.module.core.CoreModule;

/**
 * Runs the page's EH requests on its module and tells the outcome.
 */
public final class EnhanceController {
    public static void show(CoreModule module, EnhanceCallback<Void> callback) {
        try {
            module.show();
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError();
        }
    }

    public static void trans(CoreModule module, int step, EnhanceCallback<Void> callback) {
        try {
            module.trans(step);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError();
        }
    }

    public static void transComplete(CoreModule module, int duration, boolean useAnimation, EnhanceCallback<Void> callback) {
        try {
            module.transComplete(duration, useAnimation);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError();
        }
    }

    public interface EnhanceCallback<T> {
        void onSuccess(T data);

        void onError();
    }
}
