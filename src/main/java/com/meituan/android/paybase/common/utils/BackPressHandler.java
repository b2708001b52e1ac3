package com.meituan.android.paybase.common.utils;

/**
 * A pay fragment that answers the back key itself; BaseActivity asks it first.
 */
public interface BackPressHandler {

    /** True when the back press was handled. */
    boolean onBackPressed();

    /** True while the fragment is working (for example submitting), when back is ignored. */
    boolean isBusy();
}
