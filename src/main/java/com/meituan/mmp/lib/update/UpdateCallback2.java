/*
 * Declares callbacks for a package update flow: per-package ready, failed and done events, a
 * batch-ready event, a general error, the update-check result, update start flagged by main
 * package, and a matching set of per-sub-package and batch update events.
 */
package com.meituan.mmp.lib.update;

import java.util.List;

public interface UpdateCallback2 {
    void onPackageReady(MMPAppProp app, MMPPackageInfo pkg);

    void onPackageFailed(MMPAppProp app, MMPPackageInfo pkg, String reason, Throwable e);

    void onPackageDone(MMPAppProp app, MMPPackageInfo pkg, boolean success);

    void onPackagesReady(MMPAppProp app, List<MMPPackageInfo> updatePkgs);

    void onError(String msg, Throwable e);

    void onCheckDone(boolean needUpdate);

    void onUpdateStart(boolean isMainPackage, MMPAppProp app);

    void onPackageUpdated(MMPAppProp app, MMPPackageInfo subPackage);

    void onPackageUpdateFailed(MMPAppProp app, MMPPackageInfo subPackage, String msg, Throwable e);

    void onPackageUpdateDone(MMPAppProp app, MMPPackageInfo subPackage, boolean success);

    void onPackagesUpdated(MMPAppProp app, List<MMPPackageInfo> subPackages);
}
