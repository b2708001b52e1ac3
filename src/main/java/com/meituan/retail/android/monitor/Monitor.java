package com.meituan.retail.android.monitor;

import android.support.annotation.NonNull;

import com.meituan.retail.android.monitor.beans.LogGroup;

public class Monitor
{
    public interface LogHandler
    {
        void log(@NonNull LogGroup logGroup);

        void report(@NonNull LogGroup logGroup);
    }

    /**
     * Shared by all callers; while it is null, log and report are dropped without error.
     */
    private static LogHandler delegate = null;

    /**
     * Replaces any earlier delegate; passing null turns forwarding off again.
     */
    public static void setDelegate(LogHandler logDelegate)
    {
        delegate = logDelegate;
    }

    public static void log(@NonNull LogGroup group)
    {
        if(delegate != null){
            delegate.log(group);
        }
    }

    public static void report(@NonNull LogGroup group)
    {
        if(delegate != null){
            delegate.report(group);
        }
    }

    /**
     * A group that tells of a flow that went well: handed on like any report, its entries say how it went.
     */
    public static void reportSuccess(@NonNull LogGroup group)
    {
        report(group);
    }
}
