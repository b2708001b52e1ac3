package com.meituan.android.common.statistics.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Text files of the SDK, kept under the app's files dir in "statistics".
 */
public final class FileUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static File file(Context context, String name) {
        return new File(new File(context.getFilesDir(), "statistics"), name);
    }

    public static boolean exists(Context context, String name) {
        return context != null && file(context, name).exists();
    }

    public static boolean write(Context context, String name, String content) {
        if (content == null) {
            return false;
        }
        File target = file(context, name);
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(content.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null when the file is missing or unreadable.
     */
    public static String read(Context context, String name) {
        File source = file(context, name);
        byte[] data = new byte[(int) source.length()];
        try (FileInputStream in = new FileInputStream(source)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            return null;
        }
    }
}
