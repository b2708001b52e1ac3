/*
 * Reports either a package check result or a package failure with its exception.
 */
package com.meituan.mmp.lib.engine;

import com.meituan.mmp.lib.update.MMPPackageInfo;

public interface PackageUpdateCallback {
    void onPackageChecked(MMPPackageInfo packageInfo, boolean success);
    void onPackageFailed(MMPPackageInfo packageInfo, Exception error);
}
