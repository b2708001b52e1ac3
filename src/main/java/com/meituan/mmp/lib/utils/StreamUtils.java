package com.meituan.mmp.lib.utils;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    /**
     * Reads up to count bytes, fewer if the stream ends first.
     */
    public static byte[] readBytes(InputStream in, int count) throws IOException {
        byte[] buffer = new byte[Math.max(0, count)];
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        if (read == buffer.length) {
            return buffer;
        }
        byte[] result = new byte[read];
        System.arraycopy(buffer, 0, result, 0, read);
        return result;
    }
}
