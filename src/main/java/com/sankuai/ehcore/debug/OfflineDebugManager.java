/*
 * Process-wide debug state, created lazily through Holder. A successful init loads the saved debug
 * switch and checks for a flag file, while setDebugOverride lets the settings screen change the
 * switch later; isDebugAllowed also accepts a debuggable app.
 */
package com.sankuai.ehcore.debug;

import android.content.Context;
import android.os.Environment;

import com.sankuai.ehcore.horn.HornConfigManager;
import com.sankuai.ehcore.tools.DebugLog;
import com.sankuai.ehcore.util.AppInfo;

import java.io.File;

/**
 * 离线环境
 */

public class OfflineDebugManager {

    private boolean offlineDebugOn;
    private boolean debugOverride;
    private boolean initialized = false;

    private OfflineDebugManager() {
    }

    public void init(Context context) {

        if (isInitialized()) {
            return;
        }

        // This only turns the override on; a false saved flag leaves whatever setDebugOverride
        // already set.
        if (AppInfo.getFlag(context, DebugSettingsFragment.debugKey)) {
            debugOverride = true;
        }

        // 外部存储根目录下存在“去掉点的版本号+666888”文件时，打开离线调试
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // For a versionName of 1.2.3, the expected file is 123666888 in the external storage
            // root.
            StringBuilder offlineSignBuilder = new StringBuilder(versionName.replace(".", "")).append("666888");

            File flag = new File(Environment.getExternalStorageDirectory().getPath(), offlineSignBuilder.toString());
            offlineDebugOn = flag.exists();
            // initialized is set only when this check succeeds, so after an exception a later init
            // call tries again.
            initialized = true;
            if (offlineDebugOn) {
                DebugLog.logInfo("eh offline debug open");
            }
        } catch (Exception e) {
            offlineDebugOn = false;
        }

    }

    private boolean isInitialized() {
        return initialized;
    }

    public static OfflineDebugManager getInstance() {
        return Holder.INSTANCE;
    }

    void setDebugOverride(boolean enabled) {
        debugOverride = enabled;
    }

    /**
     * Needs Horn's global debug flag, and the flag file or the saved switch.
     */
    public boolean isDebugEnabled() {
        return HornConfigManager.getInstance().isDebug() && (offlineDebugOn || debugOverride);
    }

    public boolean isDebugAllowed() {
        return isDebugEnabled() || AppInfo.isDebuggable();
    }

    private static class Holder {
        static OfflineDebugManager INSTANCE = new OfflineDebugManager();
    }
}
