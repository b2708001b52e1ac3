package com.meituan.retail.elephant.initimpl.oom;

/**
 * Told the share of the heap in use (0..1) at every memory check of OomMonitor.
 */
public interface OomListener {
    void onMemoryUsage(float usage);
}
