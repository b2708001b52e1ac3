package com.meituan.mmp.lib.update;

import android.content.Context;

import com.meituan.mmp.lib.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A mini-program's meta data as the update server answers it: name, icon, version and its
 * packages.
 */
public class MMPAppProp {
    public String appid;
    public String version;
    public String appName;
    public String iconPath;
    public MMPPackageInfo mainPackage;
    /**
     * The framework package the app runs on.
     */
    public MMPPackageInfo mmpSdk;
    public List<MMPPackageInfo> subPackages = new ArrayList<>();
    /**
     * 1: fetched from the network now, 2: a local package, 3: the cached copy.
     */
    public int loadType;
    /**
     * Live-reload URL of a debug package.
     */
    public String loopUrl;
    public MMPDevSetting devSetting;
    public boolean isDioPackage;
    public boolean debug;
    /**
     * Set by the server when a newer version than the one asked about exists.
     */
    public boolean updated;
    public ExternalConfig externalConfig = new ExternalConfig();

    public boolean isDebug() {
        return debug;
    }

    public boolean isFusionModeEnabled() {
        return externalConfig != null && externalConfig.fusion;
    }

    /**
     * The sub-package holding the page of this path, or null when the page is in the main package.
     */
    public MMPPackageInfo getSubPackageByPath(Context context, String path) {
        String page = AppConfig.toPagePath(path);
        if (subPackages != null && page != null) {
            for (MMPPackageInfo info : subPackages) {
                if (info.containsPage(page)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Every package with the app's id, the framework, main package and sub-packages.
     */
    public List<MMPPackageInfo> allPackages() {
        List<MMPPackageInfo> all = new ArrayList<>();
        if (mmpSdk != null) {
            all.add(mmpSdk);
        }
        if (mainPackage != null) {
            all.add(mainPackage);
        }
        if (subPackages != null) {
            all.addAll(subPackages);
        }
        for (MMPPackageInfo info : all) {
            info.appId = appid;
        }
        return all;
    }

    @Override
    public String toString() {
        return appid + "@" + version;
    }

    public static class ExternalConfig {
        public boolean fusion;
        public boolean authExempt;
    }
}
