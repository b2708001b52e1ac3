package com.meituan.mmp.lib.page;

import com.meituan.mmp.lib.AppInstance;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.update.PackageUpdater;
import com.meituan.mmp.lib.update.UpdateCallback;
import com.meituan.mmp.main.MMPEnvHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page stacks of the running mini-programs, by app id.
 */
public class PageRegistry {
    private static final Map<String, AppInstance> instances = new ConcurrentHashMap<>();

    public static void register(String appId, AppInstance instance) {
        instances.put(appId, instance);
    }

    /**
     * The app's screen is back in front: its top page runs again.
     */
    public static void resume(String appId) {
        AppInstance instance = instances.get(appId);
        if (instance != null && instance.getCurrentPage() != null) {
            instance.getCurrentPage().onForeground();
        }
    }

    /**
     * The app's screen went to the background: its top page's timers stop.
     */
    public static void pause(String appId) {
        AppInstance instance = instances.get(appId);
        if (instance != null && instance.getCurrentPage() != null) {
            instance.getCurrentPage().onHide(0);
        }
    }

    public static void clear(String appId) {
        instances.remove(appId);
    }

    /**
     * Downloads ahead the sub-packages the app's preload rule names.
     */
    public static void prepare(AppConfig appConfig) {
        MMPAppProp prop = appConfig.getAppProp();
        if (prop == null || prop.subPackages == null) {
            return;
        }
        List<String> wanted = appConfig.getPreloadPackages();
        for (MMPPackageInfo sub : prop.subPackages) {
            if (wanted.contains(sub.name) || wanted.contains(sub.root)) {
                PackageUpdater.checkAndUpdate(MMPEnvHelper.getContext(), prop, sub.root, new UpdateCallback() {
                    @Override
                    public void onPackagesReady(MMPAppProp prop, List<MMPPackageInfo> packages) {
                    }
                });
            }
        }
    }
}
