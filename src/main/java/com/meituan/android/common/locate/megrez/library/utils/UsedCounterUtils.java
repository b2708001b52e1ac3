package com.meituan.android.common.locate.megrez.library.utils;

/**
 * A use count: the first user starts the shared thing, the last one to leave stops it.
 */
public abstract class UsedCounterUtils {
    private int count;

    public abstract void onStart();

    public abstract void onStop();

    public abstract String getName();

    public synchronized void increase() {
        if (count++ == 0) {
            MegrezLogUtils.d(getName() + "start");
            onStart();
        }
    }

    public synchronized void decrease() {
        if (count > 0 && --count == 0) {
            MegrezLogUtils.d(getName() + "stop");
            onStop();
        }
    }
}
