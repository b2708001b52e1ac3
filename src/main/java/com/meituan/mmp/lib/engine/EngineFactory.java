package com.meituan.mmp.lib.engine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.mmp.lib.utils.IntentUtils;

/**
 * Makes the engine a launch intent asks for: a local package ("localAppPath"), a version
 * ("targetVersion"), offline ("offlineMode"), live reload ("reload").
 */
public class EngineFactory {
    public static AppEngine create(Context context, String appId, Intent intent) {
        AppEngine engine = new AppEngine(context, appId);
        String localPath = IntentUtils.getString(intent, "localAppPath");
        if (!TextUtils.isEmpty(localPath)) {
            engine.setLocalPackagePath(localPath);
        }
        engine.setTargetVersion(IntentUtils.getString(intent, "targetVersion"))
                .setOfflineMode(IntentUtils.getBoolean(intent, "offlineMode", false));
        if (IntentUtils.getBoolean(intent, "reload", false)) {
            engine.setDebugReloadListener();
        }
        return engine;
    }

    /**
     * A local or a live-reloading package always gets an engine of its own.
     */
    public static boolean isForceNew(Intent intent) {
        return !TextUtils.isEmpty(IntentUtils.getString(intent, "localAppPath")) || IntentUtils.getBoolean(intent, "reload", false);
    }
}
