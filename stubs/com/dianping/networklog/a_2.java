// Stand-in for the networklog (Logan) SDK: lines are buffered, flush appends them to the day's file
// under the app's files dir (logan/yyyy-MM-dd.log), and upload moves the asked days' files to
// logan/upload/<id>/ for the uploader to send.
package com.dianping.networklog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class a_2 {

    private static File dir;
    private static final StringBuilder buffer = new StringBuilder();

    private a_2() {
    }

    /** Starts the log in the app's files dir; appId names the app in uploads. */
    public static synchronized void a(Context context, int appId) {
        dir = new File(context.getFilesDir(), "logan");
        dir.mkdirs();
    }

    public static void a(String log, int type) {
        a(log, type, null);
    }

    public static synchronized void a(String log, int type, String[] tags) {
        buffer.append(System.currentTimeMillis()).append('\t').append(type).append('\t')
                .append(tags == null ? "" : Arrays.toString(tags)).append('\t').append(log).append('\n');
    }

    /** Writes what was logged so far to today's file. */
    public static synchronized void b() {
        if (dir == null || buffer.length() == 0) {
            return;
        }
        try (Writer out = new FileWriter(new File(dir, day(new Date()) + ".log"), true)) {
            out.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException ignored) {
            // kept in the buffer for the next flush
        }
    }

    /** Hands the given days' logs (yyyy-MM-dd) to the uploader, filed under the device id. */
    public static synchronized void a(String[] days, String id) {
        b();
        if (dir == null) {
            return;
        }
        File outbox = new File(dir, "upload" + File.separator + id);
        outbox.mkdirs();
        for (String day : days) {
            new File(dir, day + ".log").renameTo(new File(outbox, day + ".log"));
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
