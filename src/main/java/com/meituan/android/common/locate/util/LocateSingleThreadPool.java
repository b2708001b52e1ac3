package com.meituan.android.common.locate.util;

import java.util.concurrent.Executors;

/**
 * One worker thread, so the tasks given to it (log file writes) run in order.
 */
public class LocateSingleThreadPool extends LocateThreadPool {
    private static final LocateSingleThreadPool sInstance = new LocateSingleThreadPool();

    private LocateSingleThreadPool() {
        super(Executors.newSingleThreadExecutor());
    }

    public static LocateSingleThreadPool getInstance() {
        return sInstance;
    }
}
