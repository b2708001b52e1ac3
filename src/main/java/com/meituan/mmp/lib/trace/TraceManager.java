package com.meituan.mmp.lib.trace;

import com.meituan.mmp.lib.utils.MapBuilder;
import com.meituan.mmp.main.MMPEnvHelper;

/**
 * App-level events of the process's mini-programs: loaded, destroyed, page events, reported to the
 * host's logger with the engine's SDK version.
 */
public class TraceManager {
    private static final TraceManager INSTANCE = new TraceManager();
    private volatile String sdkVersion = "";
    private volatile boolean initialized;

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void init(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        init();
    }

    public void onAppLoaded(String appId, String version) {
        report("mmp.app.loaded", appId, "version", version);
    }

    public void onAppDestroy(String appId) {
        report("mmp.app.destroy", appId);
    }

    public static void onPageEvent(String pagePath, String appId, String event) {
        INSTANCE.report("mmp.page.event", appId, "page.path", pagePath, "event", event);
    }

    public static void onPageHidden() {
        INSTANCE.report("mmp.page.hidden", null);
    }

    private void report(String name, String appId, Object... extra) {
        if (initialized) {
            MMPEnvHelper.getLogger().log(name, null, MapBuilder.merge(
                    MapBuilder.of("appId", appId, "mmp.sdkVersion", sdkVersion), MapBuilder.of(extra)));
        }
    }
}
