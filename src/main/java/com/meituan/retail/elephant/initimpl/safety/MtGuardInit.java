/*
 * Startup step, registered as "mtguard", that initializes MTGuard with the Application, an app key
 * and the names of two bundled resource files.
 */
package com.meituan.retail.elephant.initimpl.safety;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class MtGuardInit extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        MTGuard.init(app, "YOUR_MTGUARD_APP_KEY",
                "grocery_tide_png_prod.png", "grocery_tide_xbt_prod.xbt");
    }

    @Override
    public String getName() {
        return "mtguard";
    }
}
