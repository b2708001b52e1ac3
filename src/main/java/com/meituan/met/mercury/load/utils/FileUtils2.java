package com.meituan.met.mercury.load.utils;

import android.net.Uri;

import com.meituan.met.mercury.load.core.DDLoaderException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;

public final class FileUtils2 {
    private FileUtils2() {
    }

    /** The last path segment of a URL, without its query; "" when there is none. */
    public static String getFileNameFromUrl(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /** The file's md5 is the given one (case aside); false when it can't be read. */
    public static boolean checkMd5(File file, String md5) {
        HashingSource hashing;
        try (BufferedSource source = Okio.buffer(hashing = HashingSource.md5(Okio.source(file)))) {
            source.readAll(Okio.blackhole());
            return hashing.hash().hex().equalsIgnoreCase(md5);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the stream into the file, which is replaced only when the whole content has the given md5.
     * Returns the file's length.
     */
    public static long writeChecked(InputStream in, File file, String md5) throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
            sink.writeAll(Okio.source(in));
        }
        if (!checkMd5(temp, md5)) {
            temp.delete();
            throw new DDLoaderException(DDLoaderException.MD5, file.getName() + " is not " + md5);
        }
        if (!temp.renameTo(file) && !(file.delete() && temp.renameTo(file))) {
            throw new IOException("can't move " + temp + " to " + file);
        }
        return file.length();
    }
}
