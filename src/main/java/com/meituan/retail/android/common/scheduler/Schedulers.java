/*
 * Gives access to shared schedulers through a lazily created singleton. The main and io schedulers
 * are built together with the instance. Each named scheduler is built on its first request and
 * then reused for later requests with the same id.
 */
package com.meituan.retail.android.common.scheduler;

import android.os.Looper;
import android.util.SparseArray;

public class Schedulers {

    /**
     * The holder class is loaded on the first call to instance(), and class initialization in the
     * JVM creates the singleton exactly once, even when several threads call at the same time.
     */
    private static class InstanceHolder {
        private static Schedulers instance = new Schedulers();
    }

    private MainThreadScheduler mainScheduler = new MainThreadScheduler(Looper.getMainLooper());
    private IoScheduler ioScheduler = new IoScheduler();
    private SparseArray<NamedScheduler> namedSchedulers = new SparseArray<>();

    private Schedulers() {
    }

    /**
     * 获取主线程运行类
     *
     * @return 返回已封好的调度类
     */
    public static Scheduler main() {
        return instance().mainScheduler;
    }

    /**
     * 获取IO线程运行类
     *
     * @return 返回已封好的调度类
     */
    public static Scheduler io() {
        return instance().ioScheduler;
    }

    /**
     * 获取指定线程名称的运行类
     *
     * @param namedThread 指定线程枚举
     * @return 返回已封好的调度类
     */
    public static Scheduler named(NamedThread namedThread) {
        return instance().obtainNamed(namedThread);
    }

    private Scheduler obtainNamed(NamedThread namedThread) {
        // The lock keeps the SparseArray consistent and stops two threads from creating separate
        // schedulers for the same id.
        synchronized (this) {
            NamedScheduler scheduler = this.namedSchedulers.get(namedThread.id);
            if (scheduler == null) {
                scheduler = new NamedScheduler(namedThread.name, namedThread.priority, namedThread.count, namedThread.limited);
                this.namedSchedulers.put(namedThread.id, scheduler);
            }

            return scheduler;
        }
    }

    private static Schedulers instance() {
        return InstanceHolder.instance;
    }

}
