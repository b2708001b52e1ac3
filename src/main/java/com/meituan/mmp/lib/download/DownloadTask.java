package com.meituan.mmp.lib.download;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A download on the download executor; run() may wait until the work it started signals done.
 */
abstract class DownloadTask implements Runnable {
    final DownloadRequest request;
    private final CountDownLatch done = new CountDownLatch(1);

    DownloadTask(DownloadRequest request) {
        this.request = request;
    }

    final void signalDone() {
        done.countDown();
    }

    /**
     * Waits up to timeoutMillis for signalDone; false on timeout.
     */
    final boolean awaitDone(long timeoutMillis) {
        try {
            return done.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
