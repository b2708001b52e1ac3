/*
 * Startup step named "app delegate" that initializes AppDelegate with the application context, a
 * new AppEnvironmentImpl whose getters mostly read the AppConfig2 singleton, and a new
 * ConfigMarkerImpl.
 */
package com.meituan.retail.elephant.initimpl.app;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class AppDelegateInitializer extends BaseInitializer {

    @Override
    public void init(@NonNull final Application app) {
        // Each call builds a new environment and marker, and passes the application context rather
        // than the Application itself.
        AppDelegate.init(app.getApplicationContext(), new AppEnvironmentImpl(), new ConfigMarkerImpl());
    }

    @Override
    public String getName() {
        return "app delegate";
    }
}
