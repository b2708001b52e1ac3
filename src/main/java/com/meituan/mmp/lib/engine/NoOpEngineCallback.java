/*
 * Implements the six EngineCallback methods shown with empty bodies. It can be passed where a
 * callback is required but the caller ignores engine events, or subclassed to override only the
 * methods needed.
 */
package com.meituan.mmp.lib.engine;

import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;

import java.util.List;

public class NoOpEngineCallback implements EngineCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onUpdateAppProp(MMPAppProp appProp) {
    }

    @Override
    public void onPackagesPrepared(List<MMPPackageInfo> mppList) {
    }

    @Override
    public void onServiceReady() {
    }

    @Override
    public void onPackageChecked(MMPPackageInfo packageInfo, boolean success) {
    }

    @Override
    public void onLaunchFailed(String type, Exception e) {
    }
}
