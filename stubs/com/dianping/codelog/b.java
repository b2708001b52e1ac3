// Stand-in for the codelog SDK: entries are appended, with the app's id, uuid and details, to
// codelog/entries.log under the app's files dir, where the uploader picks them up.
package com.dianping.codelog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class b {

    private static File file;
    private static a environment;

    private b() {
    }

    public static synchronized void a(Context context, a provider) {
        File dir = new File(context.getFilesDir(), "codelog");
        dir.mkdirs();
        file = new File(dir, "entries.log");
        environment = provider;
    }

    /** An error entry about the given class. */
    public static void b(Class<?> source, String title, Object data) {
        write(source.getName(), title, String.valueOf(data));
    }

    public static synchronized void write(String tag, String event, String content) {
        if (file == null) {
            Log.w("codelog", tag + " " + event + " " + content);
            return;
        }
        try (Writer out = new FileWriter(file, true)) {
            out.write(System.currentTimeMillis() + "\t" + environment.a() + "\t" + environment.b() + "\t"
                    + environment.c() + "\t" + tag + "\t" + event + "\t" + content + "\n");
        } catch (IOException e) {
            Log.w("codelog", "not written: " + event, e);
        }
    }
}
