package com.meituan.retail.elephant.initimpl.metrics;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.crashreporter.crash.b;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The crash report policy: a crash with a message is reported. A data directory can be marked (a file of the given
 * name in it, holding the time), so that the next start knows the crashes that came before.
 */
public class BaseReportStrategy implements b {

    protected final Context context;

    public BaseReportStrategy(Context context) {
        this.context = context;
    }

    @Override
    public boolean a(String msg, boolean overseas) {
        return !TextUtils.isEmpty(msg);
    }

    protected void markDirectory(File directory, String mark) {
        try (FileWriter writer = new FileWriter(new File(directory, mark))) {
            writer.write(String.valueOf(System.currentTimeMillis()));
        } catch (IOException ignored) {
        }
    }
}
