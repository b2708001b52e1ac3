/*
 * Startup step named "dev tool" that, only when AppDelegate.isOneKeyEnabled() returns true,
 * registers the developer broadcast receivers and then installs the floating Dev button on the
 * application.
 */
package com.meituan.retail.tide.init.creator.dev;

import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;

public class DevCreator extends AbsCreator {

    @Override
    protected String getName() {
        return "dev tool";
    }

    @Override
    public void init(@NonNull PandoraApplication app) {
        if (!AppDelegate.isOneKeyEnabled()) {
            return;
        }
        DevBootstrap.registerReceivers(app);
        DevButtonOverlay.install(app);
    }
}
