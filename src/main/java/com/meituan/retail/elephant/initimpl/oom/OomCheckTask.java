/*
 * Singleton Runnable that OomMonitor schedules on its executor; each run performs one
 * OomMonitor.checkMemory pass.
 */
package com.meituan.retail.elephant.initimpl.oom;

final class OomCheckTask implements Runnable {

    private static final OomCheckTask INSTANCE = new OomCheckTask();

    private OomCheckTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        OomMonitor.checkMemory();
    }
}
