package com.meituan.android.mrn.update;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.utils.VersionUtils;

/**
 * Whether an installed bundle satisfies a wanted version.
 */
public final class BundleChecker {
    /**
     * True when the wanted bundle is installed with a valid file: a meta bundle in exactly that version, any other
     * bundle in that version or a newer one.
     */
    public static boolean isUpToDate(String bundleName, String bundleVersion, boolean isMeta) {
        MRNBundle bundle = isMeta ? MRNBundleManager.sharedInstance().getBundle(bundleName, bundleVersion)
                : MRNBundleManager.sharedInstance().getBundle(bundleName);
        return bundle != null && VersionUtils.compareVersion(bundle.version, bundleVersion) >= 0
                && com.meituan.android.mrn.engine.BundleChecker.isBundleFileValid(bundle);
    }
}
