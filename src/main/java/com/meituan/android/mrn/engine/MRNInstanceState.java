package com.meituan.android.mrn.engine;

/**
 * Where an MRN instance stands: built and free, shown by a page, or released.
 */
public enum MRNInstanceState {
    READY,
    USED,
    RELEASED
}
