/*
 * Periodically measures Java heap usage and reports it. initialize stores one listener and the
 * OomCheckTask singleton. Each onAppSwitch cancels the previous schedule and starts a fixed-rate
 * run of that task on a single executor, using the foreground or background period. Each run of
 * checkMemory computes usage, logs it, and passes the ratio to the stored listener and then to the
 * listener set.
 */
package com.meituan.retail.elephant.initimpl.oom;

import android.os.Build;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class OomMonitor {

    public static final String TAG = "c";

    // check periods in seconds
    private static final long foregroundInterval = AppDelegate.isOneKeyEnabled() ? 1L : 16L;
    /**
     * Periods are chosen once, at class load: 1 s foreground and 4 s background in one-key mode,
     * otherwise 16 s and 32 s.
     */
    private static final long backgroundInterval = AppDelegate.isOneKeyEnabled() ? 4L : 32L;

    /**
     * Set only after listener and task are stored. It is volatile so that onAppSwitch on another
     * thread sees the finished setup.
     */
    private static volatile boolean initialized = false;

    /**
     * Created with pool size 1, so checks run one after another on this executor's thread.
     */
    private static ScheduledExecutorService scheduler = com.sankuai.android.jarvis.Jarvis.newScheduledThreadPool("retail-oom-monitor", 1);
    private static ScheduledFuture<?> future;
    private static Runnable task;

    static OomListener listener;
    private static Set<OomListener> listeners = new HashSet<>(1);

    private OomMonitor() {
    }

    public static void initialize(@Deprecated OomListener listener) {
        LogUtils2.log(TAG, "initialize initialized:" + initialized);

        // A second initialize call is ignored, so the first listener stays.
        if (initialized) {
            return;
        }

        OomMonitor.listener = listener;
        task = OomCheckTask.getInstance();

        initialized = true;
    }

    static void checkMemory() {
        // Each figure is truncated to whole MiB before the ratio is taken. Example: max 512, total
        // 300, free 44 gives (300 − 44) / 512 = 0.5.
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
        long totalMemory = Runtime.getRuntime().totalMemory() / 1024L / 1024L;
        long freeMemory = Runtime.getRuntime().freeMemory() / 1024L / 1024L;

        float memoryUsage = ((totalMemory - freeMemory) * 1.0F) / maxMemory;

        StringBuilder sb = new StringBuilder();
        sb.append("maxMemory:").append(maxMemory)
                .append(", totalMemory:").append(totalMemory)
                .append(", freeMemory:").append(freeMemory);
        sb.append(", memoryUsage:").append(memoryUsage);

        // The memory summary is logged only below Android O; the thread and fd counts below are
        // logged on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LogUtils2.log(TAG, sb.toString());
        }

        LogUtils2.log(TAG, "activeThreadCount is " + com.meituan.crashreporter.util.d.b()
                + ", and fdCount is " + com.meituan.crashreporter.util.d.a());

        // Unlike notifyListeners, this call has no try/catch, so an exception here ends the run
        // before the set is notified.
        if (listener != null) {
            listener.onMemoryUsage(memoryUsage);
        }

        notifyListeners(memoryUsage);
    }

    private static void notifyListeners(float memoryUsage) {
        // Null entries are skipped, and an exception from one listener is swallowed so the rest
        // are still called.
        for (OomListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            try {
                listener.onMemoryUsage(memoryUsage);
            } catch (Exception ignored) {
            }
        }
    }

    public static void onAppSwitch(boolean foreground) {
        LogUtils2.log(TAG, "appSwitch initialized:" + initialized + ", foreground:" + foreground);
        if (!initialized) {
            return;
        }
        // cancel(false) lets a check that is already running finish, but stops its future runs.
        if (future != null) {
            future.cancel(false);
        }

        // An initial delay of 0 runs a check at once on every switch, then repeats at the chosen
        // period until the next switch.
        future = scheduler.scheduleAtFixedRate(task, 0, foreground ? foregroundInterval : backgroundInterval, TimeUnit.SECONDS);
    }
}
