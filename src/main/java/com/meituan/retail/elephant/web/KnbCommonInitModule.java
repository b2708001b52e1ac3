/*
 * Startup step registered as knb_common; its init runs WebConfigManager's init, which does nothing
 * until an extra provider has been set.
 */
package com.meituan.retail.elephant.web;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class KnbCommonInitModule extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        WebConfigManager.getInstance().init();
    }

    @Override
    public String getName() {
        return "knb_common";
    }
}
