package com.meituan.mmp.lib.update;

import java.util.List;

/**
 * What an update reports, in order: start, the prop, each package ready, then all packages ready;
 * or a failure.
 */
public interface UpdateCallback {
    default void onUpdateStart(MMPAppProp prop) {
    }

    default void onAppProp(MMPAppProp prop) {
    }

    default void onPackageReady(MMPAppProp prop, MMPPackageInfo info) {
    }

    /**
     * packages: the packages needed besides the main package and framework (the launch page's
     * sub-package), possibly none.
     */
    void onPackagesReady(MMPAppProp prop, List<MMPPackageInfo> packages);

    default void onUpdateFailed(MMPAppProp prop, String msg, Exception e) {
    }
}
