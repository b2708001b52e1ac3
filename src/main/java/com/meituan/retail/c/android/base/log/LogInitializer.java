/*
 * Wires up the app's logging. init sets the log level and logcat output from isOneKeyEnabled and
 * passes the context and updateInterval to a_2.a. It then installs one LogReporter as both
 * Logger2's flusher and its delegate, so Logger2's prints and flushes are forwarded to a_2.
 */
package com.meituan.retail.c.android.base.log;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dianping.networklog.a_2;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogInitializer {
    public static void init(int updateInterval) {
        LogUtils2.setLogLevel(AppDelegate.isOneKeyEnabled() ? 2 : 8);

        a_2.a(AppDelegate.getAppContext(), updateInterval);

        Logger2.setLogcatEnabled(AppDelegate.isOneKeyEnabled());

        LogReporter reporter = new LogReporter();
        Logger2.setFlusher(reporter);
        Logger2.setDelegate(reporter);
    }

    private static class LogReporter implements Logger2.Flusher, Logger2.LogDelegate {
        @Override
        public boolean flush() {
            a_2.b();
            // Only the current day, as yyyy-MM-dd, is passed with the id to a_2.a below.
            String date = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
            String uuid = UuidProvider.getNonNullUuid();
            LogUtils2.log("retail_logan", "report date:" + date + ", uuid:" + uuid);
            // getNonNullUuid falls back to the local id, so this branch is taken only when both
            // are empty. It then returns false without calling a_2.a.
            if (TextUtils.isEmpty(uuid)) {
                return false;
            }
            a_2.a(new String[]{date}, uuid);
            return true;
        }

        @Override
        public int getLevel() {
            return AppDelegate.isOneKeyEnabled() ? Log.DEBUG : Log.INFO;
        }

        @Override
        public void print(String tag, String msg) {
            a_2.a(msg, 3, new String[]{tag});
        }

        @Override
        public void printError(String tag, String msg, Throwable t) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            t.printStackTrace(printWriter);
            // The message is followed by a newline and the full stack trace of t.
            a_2.a(new StringBuilder(msg).append("\n").append(writer.toString()).toString(), 21,
                    new String[]{tag});
        }
    }
}
