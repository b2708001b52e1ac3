/*
 * Appends log lines to a file on external storage, named sensorLog.log by default. postLog checks
 * the switch and queues the write on LocateSingleThreadPool; the queued task opens or reopens the
 * writer as needed and prints one line with local time, process id and the caller's thread id.
 * Writing stops once the file reaches 1 GiB.
 */
package com.meituan.android.common.locate.megrez.library.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.util.LocateSingleThreadPool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class SensorFileLogger {
    private static String logBuffer = "";
    private static String logPath;
    private static File logFile;
    public static boolean logEnabled = false;
    private static PrintWriter writer;

    static {
        // If the storage lookup throws, the exception is swallowed and logFile stays null.
        try {
            logFile = new File(Environment.getExternalStorageDirectory(), "sensorLog.log");
        } catch (Exception ignored) {
        }
    }

    public static void setLogEnabled(boolean enabled) {
        SensorFileLogger.logEnabled = enabled;
    }

    private static void writeLog(String message, boolean error, long timestamp) {
        if (!logEnabled) {
            return;
        }
        // If the file was deleted after being opened, reopening the same path creates it again.
        if (logPath != null && logFile != null && !logFile.exists()) {
            Log.d("sensor_tag", "path is not null and log is not exists");
            setLogPath(logPath);
        }
        // The first write opens the default file, since logPath starts out null.
        if (logPath == null && logFile != null) {
            Log.d("sensor_tag", "path is null");
            setLogPath(logFile.getAbsolutePath());
        }

        // 日志文件上限 1GB
        if (logEnabled && !TextUtils.isEmpty(message) && logFile.length() < (1024 * 1024 * 1024)) {
            if (!error) {
                Log.d("sensor_tag", message);
            } else {
                Log.e("sensor_tag", message);
            }

            printLine(message, timestamp);
        }
    }

    public static void postLog(final String message) {
        if (!logEnabled) {
            return;
        }
        if (message == null) {
            return;
        }
        // Holds the calling thread's id, captured here because the write runs on a pool thread; it
        // is printed after "T".
        final long timestamp = Thread.currentThread().getId();
        LocateSingleThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                writeLog(message, false, timestamp);
            }
        });
    }

    private static void setLogPath(String path) {
        Log.d("sensor_tag", "setPath: " + path);
        logPath = path;
        try {
            // Opened in append mode so that existing lines survive a reopen; on IOException the
            // old writer stays in use, while logPath already holds the new path.
            FileOutputStream fOut = new FileOutputStream(logPath, true);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            BufferedWriter bufferedWriter = new BufferedWriter(osw);
            // The old writer is closed only after the new stream has opened, so a failed open
            // leaves the current writer working.
            if (writer != null) {
                writer.close();
            }
            // Autoflush is on, and printLine also flushes after each line.
            writer = new PrintWriter(bufferedWriter, true);
            logFile = new File(logPath);
            Log.d("sensor_tag", "logPath " + logPath);
        } catch (IOException e) {
            Log.d("sensor_tag", "setPath exception: " + e.getMessage());
        }
    }

    private static void printLine(String message, long timestamp) {
        if (writer == null) {
            return;
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String time = sdf.format(new Date());
        // Write errors are swallowed so that logging never throws inside the pool task.
        try {
            writer.println(time + " " + "Pid(): " + android.os.Process.myPid() + " T" +
                    timestamp + " " + message);
            writer.flush();
        } catch (Exception ignored) {

        }
    }
}
