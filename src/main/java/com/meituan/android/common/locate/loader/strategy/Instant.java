package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;

/**
 * Delivers every adopted fix, cached ones included, and keeps the loader running.
 */
public class Instant extends BaseLocationStrategy {
    public Instant(LoadConfig config) {
        super(config);
    }
}
