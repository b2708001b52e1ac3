package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.debug.MRNTestUtils;
import com.meituan.android.mrn.update.Bundle;
import com.meituan.android.mrn.update.BundleInstallListener;
import com.meituan.android.mrn.update.BundleUpdateManager;

/**
 * The debug tools' bundle module ("MRNBundleManager"): fetches, installs and locks a bundle version for debugging.
 */
public class MRNBundleManagerModule extends ReactContextBaseJavaModule {
    public MRNBundleManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNBundleManager";
    }

    /** Installs the bundle after its meta bundles (force: those installed already too). */
    public static void installBundleWithMetaBundles(Bundle bundle, boolean force, BundleInstallListener listener) {
        BundleUpdateManager.getInstance().installBundle(bundle, force, listener);
    }

    /** Resolves "name_version" once that version is installed (from host, or the update environment) and locked. */
    @ReactMethod
    public void getOrDownloadBundle(String bundleName, String bundleVersion, String host, final Promise promise) {
        MRNTestUtils.getOrDownloadBundle(bundleName, bundleVersion, host).subscribe(
                bundle -> promise.resolve(bundle.name + "_" + bundle.version), promise::reject);
    }
}
