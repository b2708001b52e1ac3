/*
 * Starts the ShakeDetector singleton with the application when init runs.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.app.ShakeDetector;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * 摇一摇
 */
public class ShakeInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        ShakeDetector.getInstance().start(application);
    }

    @Override
    public String getName() {
        return "shake";
    }

}
