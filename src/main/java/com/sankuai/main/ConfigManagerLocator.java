/*
 * Lazily builds one process-wide ConfigManagerLocator wrapping a single ConfigManagerImpl, which
 * callers reach as an IConfigManager through getInstance and then getConfigManager.
 */
package com.sankuai.main;

import com.sankuai.base.impl.ConfigManagerImpl;
import com.sankuai.base.iservices.IConfigManager;

public class ConfigManagerLocator {
    private IConfigManager configManager;

    private ConfigManagerLocator() {
        configManager = new ConfigManagerImpl();
    }

    public static ConfigManagerLocator getInstance() {
        return InstanceHolder.instance;
    }

    public IConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * The holder class is initialized only when getInstance first touches it, and JVM class
     * initialization makes that one construction happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final ConfigManagerLocator instance = new ConfigManagerLocator();
    }
}
