// Stand-in for the crash-reporter SDK's named reporters (outside code): the crash server can't be had, so a reporter
// keeps its version, custom info and log lines for the crash reports it would send.
package com.meituan.crashreporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrashReporterProvider {
    private static final Map<String, CrashReporterProvider> REPORTERS = new HashMap<>();
    public final Map<String, String> customInfo = new HashMap<>();
    public final List<String> logs = new ArrayList<>();
    public boolean started;
    public String version;

    public static synchronized CrashReporterProvider get(String name) {
        CrashReporterProvider reporter = REPORTERS.get(name);
        if (reporter == null) {
            reporter = new CrashReporterProvider();
            REPORTERS.put(name, reporter);
        }
        return reporter;
    }

    public void start() {
        started = true;
    }

    public void setVersion(String value) {
        version = value;
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void putCustomInfo(String key, String value) {
        customInfo.put(key, value);
    }
}
