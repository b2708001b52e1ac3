/*
 * Static checks on an MRNBundle: whether its RN version string starts with "0.60", whether its
 * file exists on disk, and whether each declared dependency resolves to a bundle whose file also
 * exists. Dependency checks reuse the single-bundle file check but do not recurse into the
 * dependencies' own dependencies.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class BundleChecker {

    /**
     * Prefix match on the version text, so "0.60.5" gives true and "0.61.0" gives false; a null
     * bundle or empty version gives false.
     */
    public static boolean isReactNative060(MRNBundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.rnVersion)) {
            return false;
        }

        return bundle.rnVersion.startsWith("0.60");
    }

    /**
     * 检查 bundle 及其依赖
     * @param bundle MRNBundle
     */
    public static boolean isBundleReady(MRNBundle bundle) {
        // Short-circuits: dependencies are only looked up when the bundle's own file is valid.
        return isBundleFileValid(bundle) && areDependenciesReady(bundle);
    }

    /**
     * 检查 bundle 文件
     */
    public static boolean isBundleFileValid(MRNBundle bundle) {
        // A bundle with no name or no location fails before the filesystem is touched.
        if (bundle == null || TextUtils.isEmpty(bundle.name) || TextUtils.isEmpty(bundle.location)) {
            com.facebook.react.util.e.a("MRNLogan", "checkBundle mrnBundle is null");
            return false;
        }
        File bundleFile = new File(bundle.location);
        if (!bundleFile.isFile() || !bundleFile.exists()) {
            com.facebook.react.util.e.a("MRNLogan", "checkBundle bundle is not a file or not exists ");
            return false;
        }
        return true;
    }

    /**
     * 检查 bundle 的依赖是否合法
     */
    private static boolean areDependenciesReady(MRNBundle bundle) {
        // Returns true for a null dependency list, so a bundle with no declared dependencies is
        // ready.
        if (bundle == null) {
            return false;
        }

        List<MRNBundle.MRNBundleDependency> dependencies = bundle.dependencies;
        if (dependencies == null) {
            return true;
        }

        for (MRNBundle.MRNBundleDependency dependency : dependencies) {
            // Any single null entry, or any entry missing a name or version, makes the whole
            // bundle not ready.
            if (dependency == null || TextUtils.isEmpty(dependency.name) || TextUtils.isEmpty(dependency.version)) {
                com.facebook.react.util.e.a("MRNLogan", "checkBundleDependency step1");
                return false;
            }

            // Resolves the exact declared version through MRNBundleManager; a null result fails
            // isBundleFileValid.
            final MRNBundle dependencyBundle = MRNBundleManager.sharedInstance().getBundle(dependency.name, dependency.version);
            if (!isBundleFileValid(dependencyBundle)) {
                com.facebook.react.util.e.a("MRNLogan", "checkBundleDependency step2");
                return false;
            }
        }
        return true;
    }

}
