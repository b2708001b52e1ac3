package com.meituan.retail.android.common.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulersTest {

    @Test
    public void mainRunsAfterTheDelayUnlessCancelled() {
        AtomicInteger runs = new AtomicInteger();
        Schedulers.main().postDelayed(runs::incrementAndGet, 500);
        Future<?> cancelled = Schedulers.main().postDelayed(runs::incrementAndGet, 500);
        cancelled.cancel(false);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, runs.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, runs.get());
    }

    @Test
    public void ioAndNamedPoolsRunOnTheirOwnThreads() throws Exception {
        CompletableFuture<String> io = new CompletableFuture<>();
        Schedulers.io().schedule(() -> io.complete(Thread.currentThread().getName()), 0L);
        CompletableFuture<String> monitor = new CompletableFuture<>();
        long start = System.nanoTime();
        Schedulers.named(NamedThread.THREAD_MONITOR).schedule(() -> monitor.complete(Thread.currentThread().getName()), 100L);

        assertTrue(io.get(5, TimeUnit.SECONDS).startsWith("retail_thread_io_"));
        assertEquals("retail_thread_monitor_0", monitor.get(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));
        assertFalse(Schedulers.named(NamedThread.THREAD_NETWORK) == Schedulers.named(NamedThread.THREAD_MONITOR));
    }
}
