/*
 * Wraps the manager's cache cleanup and skeleton refresh in a Runnable, so that onSkeletonFetched
 * can hand this work to the manager's executor.
 */
package com.sankuai.ehcore.horn;

final class CleanCacheTask implements Runnable {
    private final HornConfigManager manager;

    private CleanCacheTask(HornConfigManager manager) {
        this.manager = manager;
    }

    public static Runnable create(HornConfigManager manager) {
        return new CleanCacheTask(manager);
    }

    @Override
    public void run() {
        manager.cleanCacheAsync();
    }
}
