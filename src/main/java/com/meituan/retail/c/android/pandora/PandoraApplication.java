package com.meituan.retail.c.android.pandora;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.List;

/**
 * An Application that starts in phases. onCreate asks createInitializer() for the app's creators,
 * runs the early and then the boot ones before it returns, the late ones on the main thread once
 * the start has finished, and the deferred ones after those on a background thread.
 */
public abstract class PandoraApplication extends Application {

    protected abstract PandoraInitializer createInitializer();

    @Override
    public void onCreate() {
        super.onCreate();
        final PandoraInitializer<?> initializer = createInitializer();
        initializer.initTasks();
        run("early", initializer.earlyCreators);
        run("boot", initializer.bootCreators);
        new Handler(Looper.getMainLooper()).post(() -> {
            run("late", initializer.lateCreators);
            new Thread(() -> run("deferred", initializer.deferredCreators), "pandora-deferred").start();
        });
    }

    private void run(String phase, List<AbsCreator> creators) {
        for (AbsCreator creator : creators) {
            LogUtils2.log("pandora", phase + " " + creator.getName());
            creator.init(this);
        }
    }
}
