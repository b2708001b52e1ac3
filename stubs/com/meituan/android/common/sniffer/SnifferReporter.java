// Stands in for the sniffer monitoring SDK's reporter: reports go to logcat and the latest ones are
// kept in memory, as there is no monitoring server to send them to.
package com.meituan.android.common.sniffer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SnifferReporter {
    private static final int MAX_KEPT = 50;
    private static final SnifferReporter sInstance = new SnifferReporter();
    private final List<String> reports = new ArrayList<>();

    public static SnifferReporter getInstance() {
        return sInstance;
    }

    public void report(String business, String module, String type) {
        keep(business + "/" + module + " " + type);
    }

    public void reportError(String business, String module, int weight, String config, String message) {
        keep(business + "/" + module + " error(" + weight + ") " + config + " " + message);
    }

    private synchronized void keep(String report) {
        Log.d("Sniffer", report);
        reports.add(report);
        if (reports.size() > MAX_KEPT) {
            reports.remove(0);
        }
    }

    /** The latest reports, oldest first. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
