package com.meituan.android.mrn.monitor;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * MRN's monitoring sink: every report (metric, bundle event, error) is logged and kept, the last 200 of them.
 */
public class MRNMonitor {
    private static final MRNMonitor INSTANCE = new MRNMonitor();
    private static final int KEPT = 200;
    private final List<String> reports = new ArrayList<>();

    public static MRNMonitor getInstance() {
        return INSTANCE;
    }

    public void report(String key, long value) {
        record(key + "=" + value);
    }

    synchronized void record(String report) {
        Log.i("MRNMonitor", report);
        reports.add(report);
        if (reports.size() > KEPT) {
            reports.remove(0);
        }
    }

    /** The kept reports, oldest first. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
