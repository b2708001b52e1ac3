/*
 * Holds the process-wide EH setup. init stores the context and app config and marks the library as
 * initialised. It then starts Horn, offline debugging and logging, registers the Horn
 * configuration, and binds the eh.* JavaScript bridge names to their handlers. EhCore checks
 * isInited before building a module, and other code reads the stored context and config through
 * the static getters.
 */
package com.sankuai.ehcore;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.common.horn.Horn;
import com.sankuai.ehcore.bridge.knb.EnhanceOpenJsHandler;
import com.sankuai.ehcore.bridge.knb.EnhanceShowJsHandler;
import com.sankuai.ehcore.bridge.knb.EnhanceShowSkeletonJsHandler;
import com.sankuai.ehcore.bridge.knb.EnhanceTransCompleteJsHandler;
import com.sankuai.ehcore.bridge.knb.EnhanceTransJsHandler;
import com.sankuai.ehcore.debug.DebugSettingsFragment;
import com.sankuai.ehcore.debug.OfflineDebugManager;
import com.sankuai.ehcore.horn.HornConfigManager;
import com.sankuai.ehcore.tools.DebugLog;
import com.sankuai.ehcore.util.AppInfo;

public class EhCoreInit {
    private static Context appContext;
    private static EhCoreInit.EhConfig config;
    private static boolean inited = false;

    public EhCoreInit() {
    }

    public static void init(@NonNull Context context, @NonNull EhCoreInit.EhConfig ehConfig) {
        try {
            appContext = context;
            config = ehConfig;
            // inited is set before the setup calls, so it stays true even if a later step throws,
            // and that exception is silently dropped.
            inited = true;
            Horn.init(context);
            OfflineDebugManager.getInstance().init(context);
            DebugLog.init(context);
            // In a debug build with the Horn debug flag set, this debug registration happens in
            // addition to the normal one below, not instead of it.
            if (AppInfo.isDebug() && AppInfo.getFlag(context, DebugSettingsFragment.hornDebugKey)) {
                HornConfigManager.getInstance().register(context, true);
            }

            HornConfigManager.getInstance().register(context, false);
            registerJsHandlers();
        } catch (Exception e) {
        }

    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isInited() {
        return inited;
    }

    private static void registerJsHandlers() {
        JsHandlerFactory.registerJsHandler("eh.show", EnhanceShowJsHandler.class);
        JsHandlerFactory.registerJsHandler("eh.open", EnhanceOpenJsHandler.class);
        JsHandlerFactory.registerJsHandler("eh.trans", EnhanceTransJsHandler.class);
        JsHandlerFactory.registerJsHandler("eh.transComplete", EnhanceTransCompleteJsHandler.class);
        // This handler is registered with an extra string argument between the name and the class.
        JsHandlerFactory.registerJsHandler("eh.showSkeleton", "oGmdnqbVdmukXt7WKoRP23CDyswAVNBSOZ/oNYE/X8pBZPcZy1yrcr3LVRFWK1HJ0oTqruPTckJzHPREZ4NKYQ==", EnhanceShowSkeletonJsHandler.class);
    }

    public static EhCoreInit.EhConfig getConfig() {
        return config;
    }

    public interface EhConfig {
        String getAppVersion();

        String getAppName();
    }
}
