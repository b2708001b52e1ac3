package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LoadConfig;

/**
 * Delivers the first fix at once, then the latest fix once every deliver interval.
 */
public class Timer extends Instant {
    public Timer(LoadConfig config) {
        super(config);
    }
}
