/*
 * Startup step that reports the push token at once if it has not been reported yet. It then
 * registers a login listener so that each later login reports the token again.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class PushTokenInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        PushTokenReporter.INSTANCE.registerIfNeeded(application);
        PushTokenReporter.INSTANCE.register(application);
    }

    @Override
    public String getName() {
        return "push token";
    }
}
