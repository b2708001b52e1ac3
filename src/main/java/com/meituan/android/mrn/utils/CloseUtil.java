package com.meituan.android.mrn.utils;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtil {
    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
