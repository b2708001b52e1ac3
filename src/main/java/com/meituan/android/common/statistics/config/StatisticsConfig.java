/*
 * Holds statistics settings behind a lazily created, double-checked singleton. The first
 * getInstance call builds the instance from the context it is given, and every later call returns
 * that same instance whatever context it passes.
 */
package com.meituan.android.common.statistics.config;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class StatisticsConfig {
    private static volatile StatisticsConfig instance;
    private Context context;
    private boolean strictMatch;
    private AtomicBoolean enabled;
    private int retryCount = 3;
    private int batchSize = 50;

    public StatisticsConfig(Context context) {
        this.context = context;
        enabled = new AtomicBoolean(false);
    }

    public static StatisticsConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsConfig.class) {
                if (instance == null) {
                    instance = new StatisticsConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isStrictMatch() {
        return strictMatch;
    }

    public int getBatchSize() {
        return batchSize;
    }


    public void release() {

    }

    /**
     * Hands back the application context of whatever context was stored, not the stored context
     * itself.
     */
    public Context getContext() {
        return context.getApplicationContext();
    }
}
