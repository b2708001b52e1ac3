package com.meituan.passport.exception.skyeyemonitor;

import com.meituan.passport.exception.skyeyemonitor.module.MonitorModule;
import com.meituan.passport.exception.skyeyemonitor.module.NewShareLoginMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in monitors by action name, made on first use.
 */
public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();

    private final Map<String, MonitorModule> modules = new HashMap<>();

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public synchronized MonitorModule getModule(String name) {
        MonitorModule module = modules.get(name);
        if (module == null) {
            module = "new_share_login".equals(name) ? new NewShareLoginMonitor() : new MonitorModule(name);
            modules.put(name, module);
        }
        return module;
    }

    public MonitorModule getMonitor(String name) {
        return getModule(name);
    }
}
