package com.meituan.android.common.statistics.entity;

/**
 * NORMAL events wait for a full batch; IMMEDIATE ones (matched by the quick-report config) are sent at once.
 */
public enum EventLevel {
    NORMAL,
    IMMEDIATE
}
