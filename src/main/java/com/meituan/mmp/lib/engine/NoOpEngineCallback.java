package com.meituan.mmp.lib.engine;

import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;

import java.util.List;

/**
 * Every callback is an empty body, so this can stand in where no engine notifications are wanted,
 * or be extended to override only some.
 */
public class NoOpEngineCallback implements EngineCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onAppPropLoaded(MMPAppProp appProp) {
    }

    @Override
    public void onPackagesLoaded(List<MMPPackageInfo> mppList) {
    }

    @Override
    public void onPackageUpdated(MMPPackageInfo packageInfo, boolean success) {
    }

    @Override
    public void onUpdateError(String pkgName, Exception exp) {
    }
}
