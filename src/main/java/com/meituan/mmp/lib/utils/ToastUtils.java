package com.meituan.mmp.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meituan.mmp.lib.DebugHelper;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.main.MMPEnvHelper;

/**
 * Engine status toasts. They are for developers: shown only in debug, always logged.
 */
public class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String format, Object... args) {
        final String text = args.length == 0 ? format : String.format(format, args);
        TraceLog.info("ToastUtils", text);
        if (!DebugHelper.isDebug()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MMPEnvHelper.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void logStatus(String status) {
        TraceLog.debug("MMPStatus", status);
    }
}
