/*
 * Startup step that registers device fingerprinting: one provider instance goes to AppDelegate,
 * and a second instance, paired with a RetailDfpIdCallback, goes to MTGuard.deviceFingerprintID.
 */
package com.meituan.retail.tide.init.creator.mtguard;

import android.support.annotation.NonNull;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.app.mtguard.RetailDfpIdCallback;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;

public class MtGuardCreator extends AbsCreator {
    @Override
    public void init(@NonNull PandoraApplication app) {
        AppDelegate.setDfpInfoProvider(new DeviceFingerprintInfoProvider());
        // The provider has no state, so this separate instance returns the same values as the one
        // given to AppDelegate.
        MTGuard.deviceFingerprintID(new DeviceFingerprintInfoProvider(), new RetailDfpIdCallback());
    }

    @Override
    public String getName() {
        return "mtguard device fingerprint";
    }
}
