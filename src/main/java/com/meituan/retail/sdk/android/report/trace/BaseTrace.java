package com.meituan.retail.sdk.android.report.trace;

import android.support.annotation.Nullable;

/**
 * A stack of the traces (pages, events) the user went through, which reports carry as their path.
 */
public abstract class BaseTrace {

    /** Pushes a new trace on top. */
    public abstract void push(ITrace iTrace);

    public abstract void remove(ITrace iTrace);

    /** Drops everything above the trace. */
    public abstract void truncateTo(ITrace iTrace);

    /** Leaves only the trace. */
    public abstract void reset(ITrace iTrace);

    @Nullable
    public abstract ITrace findTrace(@Nullable String traceName);
}
