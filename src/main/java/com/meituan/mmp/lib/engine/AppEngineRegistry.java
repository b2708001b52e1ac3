/*
 * Keeps one process-wide map from id to AppEngine, reached only through static methods. addEngine
 * overwrites any engine already under that id, getEngines hands out a copy of the current values,
 * and removeEngine removes an entry only while it still points at the given engine. trimMemory
 * empties the map and destroys each engine after logging a trace event.
 */
package com.meituan.mmp.lib.engine;

import com.meituan.mmp.lib.trace.LoadTracer;
import com.meituan.mmp.lib.utils.MapBuilder;
import com.meituan.mmp.lib.utils.MemoryUtils;
import com.meituan.mmp.main.MMPEnvHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppEngineRegistry {
    /**
     * ConcurrentHashMap lets trimMemory remove entries while it iterates over them, and it rejects
     * null ids or engines with a NullPointerException.
     */
    private static final ConcurrentHashMap<String, AppEngine> engines=new ConcurrentHashMap<>();
    private static volatile boolean initialized = false;

    /**
     * A newer engine for the same id replaces the older one here.
     */
    public static void addEngine(String id, AppEngine engine) {
        engines.put(id, engine);
    }

    public static AppEngine getEngine(String id) {
        return engines.get(id);
    }

    public static java.util.List<AppEngine> getEngines() {
        // Callers get a snapshot list, so changing it leaves the registry unchanged.
        return new java.util.ArrayList<>(engines.values());
    }
    /**
     * 仅当 id 仍对应该引擎时移除
     */
    public static boolean removeEngine(String id,AppEngine engine)
    {
        // The two-argument remove is atomic. If a newer engine has replaced this one under the
        // same id, it returns false and the newer engine stays registered.
        return engines.remove(id,engine);
    }

    /**
     * 移除并销毁所有引擎，回收内存
     */
    public static void trimMemory() {
        if (engines.size()>0) {
            for (Map.Entry<String, AppEngine> engineEntry : engines.entrySet()) {
                // The entry is removed before destroy, so getEngine stops returning an engine that
                // is being torn down.
                engines.remove(engineEntry.getKey());
                AppEngine engine = engineEntry.getValue();
                if (engine != null) {
                    LoadTracer appLoadTracer = engine.getTracer();
                    if (appLoadTracer != null) {
                        // The event records the device's total memory at the moment the engine is
                        // destroyed.
                        appLoadTracer.recordEvent("mmp.preload.point.trim.memory.destroy",
                                MapBuilder
                                        .of("totalMemory",
                                                MemoryUtils.getTotalMemory(MMPEnvHelper.getEnvInfo().getApplicationContext())));
                    }
                    engine.destroy();
                }
            }
        }
    }

}
