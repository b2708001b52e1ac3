package com.meituan.android.common.locate.log.utils;

import android.util.Base64;

import com.meituan.android.common.locate.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Log file helpers. An entry is stored as one Base64 line: the log server's cipher for entries is
 * not known here, so entries are encoded, not encrypted.
 */
public class FileUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encryptStr(String content) {
        if (content == null) {
            return null;
        }
        return (Base64.encodeToString(content.getBytes(UTF8), Base64.NO_WRAP) + "\n").getBytes(UTF8);
    }

    public static boolean writeFile(File file, byte[] data, boolean append) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtils.log(FileUtils.class, e);
            return false;
        } finally {
            close(out);
        }
    }

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
