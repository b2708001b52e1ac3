package com.meituan.mmp.lib.engine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which engines can be reused: every live engine is in AppEngineRegistry by app id; those no
 * activity holds are kept alive here until they expire.
 */
public class EngineRegistry {
    private static final Set<AppEngine> idle = Collections.newSetFromMap(new ConcurrentHashMap<AppEngine, Boolean>());

    /**
     * An engine's id, as a launch intent names it ("reuseEngineId").
     */
    public static int getId(AppEngine engine) {
        return System.identityHashCode(engine);
    }

    public static AppEngine getById(int id, String appId) {
        for (AppEngine engine : AppEngineRegistry.getEngines()) {
            if (getId(engine) == id && engine.getAppId().equals(appId) && engine.getStatus().isUsable()) {
                return engine;
            }
        }
        return null;
    }

    public static AppEngine getByAppId(String appId) {
        AppEngine engine = AppEngineRegistry.getEngine(appId);
        return engine != null && engine.getStatus().isUsable() ? engine : null;
    }

    public static void markActive(AppEngine engine) {
        idle.remove(engine);
    }

    public static void markIdle(AppEngine engine) {
        idle.add(engine);
    }

    public static void remove(AppEngine engine) {
        idle.remove(engine);
    }

    public static boolean isIdle(AppEngine engine) {
        return idle.contains(engine);
    }

    /**
     * The engines kept alive, by app id.
     */
    public static Map<String, AppEngine> getKeepAliveEngines() {
        Map<String, AppEngine> engines = new HashMap<>();
        for (AppEngine engine : idle) {
            engines.put(engine.getAppId(), engine);
        }
        return engines;
    }

    /**
     * The usable engines an activity holds, by app id.
     */
    public static Map<String, AppEngine> getActiveEngines() {
        Map<String, AppEngine> engines = new HashMap<>();
        for (AppEngine engine : AppEngineRegistry.getEngines()) {
            if (!idle.contains(engine) && engine.getStatus().isUsable()) {
                engines.put(engine.getAppId(), engine);
            }
        }
        return engines;
    }

    public static void destroyKeepAliveEngines() {
        for (AppEngine engine : idle) {
            engine.destroy();
        }
    }
}
