package com.meituan.mtmap.rendersdk;

/**
 * Receives the renderer's log lines and alarms. The registered record gets them through record and
 * alarm; severity and code are ordinals the SDK's enums name.
 */
public abstract class LogRecord {
    private static volatile LogRecord current;

    public static void register(LogRecord record) {
        current = record;
    }

    public static void record(int severity, int code, String msg) {
        LogRecord record = current;
        if (record != null) {
            record.onRecord(severity, code, System.currentTimeMillis(), msg);
        }
    }

    public static void alarm(int severity, int code, String msg, String attr) {
        LogRecord record = current;
        if (record != null) {
            record.onAlarmRecord(severity, code, System.currentTimeMillis(), msg, attr);
        }
    }

    protected abstract void onRecord(int severity, int code, long time, String msg);

    protected abstract void onAlarmRecord(int severity, int code, long time, String msg, String attr);
}
