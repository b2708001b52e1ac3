package com.meituan.android.mrn.debug;

/**
 * The debug performance timer: while it runs, the frame callback stamps the real time of the latest frame.
 */
public class DebugTimer {
    public volatile boolean running;
    private volatile long realTime;

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }

    public long getRealTime() {
        return realTime;
    }
}
