/*
 * Describes each named thread pool by id, name, thread count, priority and limited flag, in
 * constructor order. Schedulers caches one scheduler per id, so each id must be unique.
 */
package com.meituan.retail.android.common.scheduler;

public enum NamedThread {
    /**
     * Not limited, so its scheduler uses a plain executor with a core size of 4, and its posts run
     * without delay.
     */
    THREAD_NETWORK(0, "network", 4, 5, false),
    THREAD_MONITOR(1, "monitor", 1, 1, true),
    THREAD_MONITOR_REPORT(2, "monitor_report", 1, 1, true),
    ;

    NamedThread(int id, String name, int count, int priority, boolean limited) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.priority = priority;
        this.limited = limited;
    }

    int id;
    String name;
    int count;
    int priority;
    boolean limited;
}
