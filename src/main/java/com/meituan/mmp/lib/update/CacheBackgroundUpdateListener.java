/*
 * Wraps another UpdateCallback and passes every callback straight through, except update failure,
 * which may be turned into a fallback to the locally cached package. On failure, when context, app
 * properties and config are all set, it looks up the sub-package at the configured target path. If
 * there is none, or its source is ready locally, it reports that cached package as ready and then
 * signals update start in place of the failure.
 */
package com.meituan.mmp.lib.update;

import android.content.Context;

import com.meituan.mmp.lib.utils.CollectionUtils;
import com.meituan.mmp.main.MMPEnvHelper;

import java.util.List;

/**
 * 转发更新回调，更新失败时降级到本地缓存包
 */
class CacheBackgroundUpdateListener implements UpdateCallback {
    private UpdateCallback listener;
    private MMPAppProp appProp;
    private UpdateConfig updateConfig;
    private Context context;

    /**
     * Every callback dereferences the wrapped listener, so a null one is rejected here instead of
     * failing on the first event.
     */
    CacheBackgroundUpdateListener(Context context, MMPAppProp appProp, UpdateConfig updateConfig, UpdateCallback listener) {
        if (listener == null) {
            throw new RuntimeException("CacheBackGroundUpdateListener Constructor listener should not be empty");
        }
        this.context = context;
        this.appProp = appProp;
        this.updateConfig = updateConfig;
        this.listener = listener;
    }

    @Override
    public void onPackagesReady(MMPAppProp app, List<MMPPackageInfo> pkgs) {
        listener.onPackagesReady(app, pkgs);
    }

    @Override
    public void onPackageReady(MMPAppProp app, MMPPackageInfo pkg) {
        listener.onPackageReady(app, pkg);
    }

    @Override
    public void onUpdateFailed(MMPAppProp app, String msg, Exception e) {
        if (context != null && appProp != null && updateConfig != null) {
            MMPPackageInfo cachedSubPackage = appProp.getSubPackageByPath(context, updateConfig.targetPath);
            // 无对应分包或本地缓存可用时降级为本地加载
            if (cachedSubPackage == null || cachedSubPackage.isSourceReady(context)) {
                MMPEnvHelper.getLogger().e("MMPUpdateWithCacheDowngradeListener downgrade", e, msg, "downgrade to ", appProp.version);
                appProp.loadType = 3;
                // Reports the app properties given at construction, not the callback's app
                // argument, and passes a null list rather than an empty one when no sub-package
                // matched.
                listener.onPackagesReady(appProp, cachedSubPackage == null ? null : CollectionUtils.asList(new MMPPackageInfo[]{cachedSubPackage}));
                listener.onUpdateStart(appProp);
                return;
            }
        }
        // Reached when any of the three fields is null, or when the cached sub-package exists but
        // its source is not ready.
        listener.onUpdateFailed(app, msg, e);
    }

    @Override
    public void onUpdateStart(MMPAppProp app) {
        listener.onUpdateStart(app);
    }
}
