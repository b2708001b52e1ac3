/*
 * Wraps the manager's disk-cache load in a Runnable so that register can run it on the manager's
 * executor instead of the calling thread.
 */
package com.sankuai.ehcore.horn;

final class InitCacheTask implements Runnable {
    private final HornConfigManager manager;

    private InitCacheTask(HornConfigManager manager) {
        this.manager = manager;
    }

    public static Runnable create(HornConfigManager manager) {
        return new InitCacheTask(manager);
    }

    @Override
    public void run() {
        manager.initCacheAsync();
    }
}
