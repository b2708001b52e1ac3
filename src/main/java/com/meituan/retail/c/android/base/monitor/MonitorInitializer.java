/*
 * Connects the monitor library to reporters: command results go to CatMonitor, error events to
 * CrashMonitor, and MonitorCallback is registered as uploader. init must finish before any command
 * result arrives, because onResult prefixes commands with sessionId, which init sets last.
 */
package com.meituan.retail.c.android.base.monitor;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.CommandMonitor;
import com.meituan.retail.android.monitor.EventMonitor;
import com.meituan.retail.android.monitor.UploaderRegistry;
import com.meituan.retail.android.monitor.beans.ErrorEvent;
import com.meituan.retail.android.monitor.beans.MonitorReport;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.c.android.utils.ServerUrls;

public class MonitorInitializer {
    /**
     * Set by init to the mall URL and read only by CatMonitor.onResult as the command prefix.
     */
    private static String sessionId;

    public static void init() {
        CommandMonitor.init(new CatMonitor());
        UploaderRegistry.register(new MonitorCallback());
        EventMonitor.init(new CrashMonitor());
        sessionId = ServerUrls.MallUrls.getMallUrl();
    }

    @LogComponent(clazz = "CatReporter", module = "monitor")
    private static class CatMonitor extends com.dianping.monitor.impl.a implements CommandMonitor.Listener {

        private Logger2 logger = Logger2
                .LoggerFactory.getLogger(CatMonitor.class);

        CatMonitor() {
            super(AppDelegate.getAppContext(), AppDelegate.getEnvironment().getCatAppId());
        }

        @Override
        public void onResult(@NonNull MonitorReport report) {
            String command = report.getCommand();
            // Prefix commands that are not full URLs with the mall URL
            if (command != null) {
                // With mall URL M, the command "cart/add" is sent as M + "command/cart/add". A
                // command already starting with M is kept, and a null command passes on unchanged.
                if (!command.startsWith(sessionId)) {
                    command = sessionId + "command/" + command;
                }
            }

            logger.info("command: %s, code: %d, duration: %d",
                    command, report.getCode(), report.getDuration());

            pv(0, command,
                    0, 0, offsetCode(report.getCode()), 0, 0, (int) report.getDuration());
        }

        @Override
        protected String getUnionid() {
            // May return null while the UUID is still loading.
            return UuidProvider.getNullableUuid();
        }

        /**
         * Moves the code 10000 further from zero while keeping its sign: 200 becomes 10200, -1
         * becomes -10001, and 0 becomes 10000.
         */
        private int offsetCode(int code) {
            if (code >= 0) {
                code += 10000;
            } else {
                code -= 10000;
            }
            return code;
        }
    }

    private static class MonitorCallback implements UploaderRegistry.Uploader {
    }

    private static class CrashMonitor extends com.dianping.monitor.impl.a implements EventMonitor.LogUploader {

        public CrashMonitor() {
            super(AppDelegate.getAppContext(), AppDelegate.getEnvironment().getCatAppId());
            setCrashMonitorTimes(128);
        }

        @Override
        public void upload(@NonNull ErrorEvent errorEvent) {
            // Any Throwable while building or uploading the log is swallowed, so reporting an
            // error never throws back into the caller.
            try {
                // When isOneKeyEnabled is true the request code gets an "offline@" prefix. An
                // event named "Net" with category "timeout" becomes "offline@Net#timeout",
                // otherwise "Net#timeout".
                String prefix = AppDelegate.isOneKeyEnabled() ? "offline@" : "";
                String requestCode = prefix + errorEvent.getName() + "#" + errorEvent.getCategory();
                String text = "";
                // The text is the message plus a newline when there is a message, followed by the
                // stack trace when there is a throwable; with neither it stays empty.
                if (!TextUtils.isEmpty(errorEvent.getMessage())) {
                    text = errorEvent.getMessage() + "\n";
                }
                if (errorEvent.getThrowable() != null) {
                    text += Log.getStackTraceString(errorEvent.getThrowable());
                }
                uploadCrashLog(System.currentTimeMillis(), requestCode, ScreenUtil.getVersionName(), text, "THROWABLE");
            } catch (Throwable ignored) {
            }
        }

        @Override
        protected String getUnionid() {
            return UuidProvider.getNullableUuid();
        }
    }
}
