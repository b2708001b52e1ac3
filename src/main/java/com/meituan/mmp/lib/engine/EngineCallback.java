package com.meituan.mmp.lib.engine;

import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;

import java.util.List;

/**
 * What an engine reports to its listeners (AppEngine.addListener), on the engine's thread.
 */
public interface EngineCallback {
    default void onStart() {
    }

    void onLaunchFailed(String type, Exception e);

    void onUpdateAppProp(MMPAppProp prop);

    void onPackagesPrepared(List<MMPPackageInfo> packages);

    void onServiceReady();

    void onPackageChecked(MMPPackageInfo info, boolean success);
}
