/*
 * Startup step named "robust" that hands the application to RobustHelper.init, which decides
 * whether Robust.init runs.
 */
package com.meituan.retail.elephant.initimpl.hotfix;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class HotfixInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull final Application app) {
        RobustHelper.init(app);
    }

    @Override
    public String getName() {
        return "robust";
    }
}
