/*
 * Computes MD5 digests of files, strings and byte arrays as lowercase hex, and returns an empty
 * string on any failure instead of throwing.
 */
package com.meituan.retail.tide.utils;

import com.meituan.retail.c.android.utils.LogUtils2;

import java.io.FileInputStream;
import java.security.MessageDigest;

public final class Md5Utils {

    public static String fileMd5(String path) {
        String result = "";
        // Streams the file in 2 KB chunks so a large file is never held in memory; a missing or
        // unreadable file yields "".
        try (FileInputStream fis = new FileInputStream(path);) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[2048];
            int length = -1;
            while ((length = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, length);
            }
            result = toHex(md5.digest());
        } catch (Exception e) {
            LogUtils2.error("error", "calcFileMd5 exception", e);
        }
        return result;
    }

    public static String md5(String text) {
        return md5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String md5(byte[] content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content);
            return toHex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] array) {
        String result = "";
        for (int i = 0; i < array.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
            // zero-pads each byte: 0x0a gives 266, then "10a", then "0a".
            result += Integer.toString((array[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result.toLowerCase();
    }

}
