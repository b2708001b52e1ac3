/*
 * Builds the device fingerprint string with MTGuard, using AppDelegate's info provider when it has
 * one and otherwise a fresh RetailDfpInfoProvider that supplies the inputs.
 */
package com.meituan.retail.c.android.app.fingerprint;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.app.mtguard.RetailDfpInfoProvider;

public final class DeviceFingerprint {

    public static String getDeviceFingerprint() {
        DFPInfoProvider provider = AppDelegate.getDfpInfoProvider();
        if (provider == null) {
            provider = new RetailDfpInfoProvider();
        }
        return MTGuard.deviceFingerprintData(provider);
    }
}
