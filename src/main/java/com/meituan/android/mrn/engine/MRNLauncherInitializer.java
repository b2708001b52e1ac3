/*
 * Initializes the MRN launcher on a background thread when called from the main thread, otherwise
 * on the caller's thread. It then times the force-killed page check and reports the elapsed
 * milliseconds to monitoring.
 */
package com.meituan.android.mrn.engine;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.facebook.react.util.e;
import com.meituan.android.mrn.container.ContainerManager;
import com.meituan.android.mrn.monitor.MRNMonitor;
import com.meituan.android.mrn.utils.UIThreadUtil;

public final class MRNLauncherInitializer {
    public static final MRNLauncher getLauncher(Application application) {
        return MRNLauncher.getInstance(application);
    }

    // Initializes the launcher off the main thread when called from it.
    public static void initAsync(final Context context) {
        if (context == null) {
            return;
        }
        if (UIThreadUtil.isMainThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MRNLauncherInitializer.initLauncher(context.getApplicationContext());
                }
            }).start();
        } else {
            initLauncher(context.getApplicationContext());
        }
    }

    public static synchronized void initLauncher(Context context) {
        // These log lines run on every call, including ones that skip initialization.
        System.out.println("initMRNLauncher");
        e.a("MRNLauncher", "initMRNLauncher");
        // Being synchronized, concurrent initAsync threads check the initialized flag one at a
        // time.
        if (context != null && !MRNLauncher.isInitialized()) {
            MRNLauncher.getInstance(context).init();
            // The timing covers only checkPageForceKilled; the launcher's init is excluded.
            long uptimeMillis = SystemClock.uptimeMillis();
            ContainerManager.checkPageForceKilled(context);
            MRNMonitor.getInstance().report("pageForceKilled", SystemClock.uptimeMillis() - uptimeMillis);
        }
    }
}
