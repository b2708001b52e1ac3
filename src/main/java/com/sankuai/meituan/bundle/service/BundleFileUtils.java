/*
 * Static helpers for files on disk: hashing a file to lowercase hex MD5, streaming input into a
 * file, extracting a zip into a directory, and deleting trees while summing the bytes freed.
 * Extraction checks each entry with isInsideDir before writing and hands its data to copyStream,
 * which creates parent directories through ensureParentExists and closes both streams with
 * closeQuietly.
 */
package com.sankuai.meituan.bundle.service;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Bundle文件工具类
 */
public class BundleFileUtils {
    /**
     * Reads the file in 8 KB chunks into an MD5 digest and returns 32 lowercase hex characters;
     * any exception, including a missing file, is printed and yields null.
     */
    public static final String md5Hex(File file) {
        char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};

        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            len = fis.read(buffer, 0, buffer.length);
            while (len > -1) {
                digest.update(buffer, 0, len);
                len = fis.read(buffer, 0, buffer.length);
            }
            byte[] bytes = digest.digest();
            char[] chars = new char[2 * bytes.length];
            int i, k = 0;
            for (i = 0; i < bytes.length; i++) {
                int byt = bytes[i];
                // Bytes are sign-extended to int, so the mask after the shift is needed: byte 0xA5
                // becomes -91, (-91 >>> 4) & 0x0F is 10, giving 'a', and -91 & 0x0F is 5, giving
                // '5'.
                chars[k++] = HEX_DIGITS[(byt >>> 4) & 0x0F];
                chars[k++] = HEX_DIGITS[byt & 0x0F];
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Overwrites outFile with everything left in is and returns the byte count; both streams are
     * closed here even when a write fails, so callers must not reuse is.
     */
    public static long copyStream(File outFile, InputStream is) throws IOException {
        ensureParentExists(outFile);
        BufferedOutputStream o = null;
        try {
            o = new BufferedOutputStream(new FileOutputStream(outFile));
            byte data[] = new byte[4096];
            long total = 0;
            int count = -1;
            while ((count = is.read(data, 0, data.length)) != -1) {
                o.write(data, 0, count);
                total += count;
            }
            return total;

        } finally {
            closeQuietly(o);
            closeQuietly(is);
        }
    }

    /**
     * Returns the total bytes written, or 0 for a null zip or empty directory; an entry resolving
     * outside the directory throws and stops extraction, leaving files already written in place.
     */
    static long unzip(ZipFile zipFile, String brotherDir) throws IOException {
        if (zipFile == null || TextUtils.isEmpty(brotherDir)) {
            return 0;
        }
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        long total = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry == null) {
                continue;
            }
            File baseDir = new File(brotherDir);
            if (entry.isDirectory()) {
                File dir = new File(brotherDir, entry.getName());
                if (!isInsideDir(baseDir, dir)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                continue;
            }
            File outFile = new File(brotherDir, File.separator + entry.getName());
            if (!isInsideDir(baseDir, outFile)) {
                throw new IOException("Zip entry outside target directory: " + entry.getName());
            }
            InputStream is = zipFile.getInputStream(entry);
            total += copyStream(outFile, is);
        }

        return total;
    }

    /**
     * Canonical paths resolve '..' segments, and the appended separator stops a sibling with a
     * shared prefix from passing: for base /data/b, /data/bundle/x is rejected while /data/b/x
     * passes.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // ignored;
            }
        }
    }

    /**
     * The tag argument is the format string, so logError("failed %s", "x") logs "failed x" under
     * the fixed log tag.
     */
    public static void logError(String tag, Object... message) {
        Log.e("smartdownloader", String.format(tag, message));
    }

    /**
     * 递归删除文件和或文件夹，返回释放的空间（单位：Byte）
     */
    public static long deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }

        if (file.isFile()) {
            long fileSize = file.length();
            boolean result = file.delete();
            return result ? fileSize : 0;
        }

        // Only files whose delete succeeds count, so if a 200-byte child fails to delete the total
        // drops by 200 and the still non-empty directory stays too.
        long total = 0;
        File[] itemFiles = file.listFiles();
        if (itemFiles != null && itemFiles.length > 0) {
            for (File itemFile : itemFiles) {
                total += deleteRecursively(itemFile);
            }
        }
        file.delete();
        return total;
    }

    /**
     * Returns the mkdirs result when the parent is missing; copyStream ignores it, so a failed
     * creation surfaces as the FileOutputStream error.
     */
    static boolean ensureParentExists(File child) {
        if (!child.getParentFile().exists()) {
            return child.getParentFile().mkdirs();
        } else {
            return true;
        }

    }
}
