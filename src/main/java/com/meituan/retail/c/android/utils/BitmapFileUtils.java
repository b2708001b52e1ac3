package com.meituan.retail.c.android.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import com.meituan.retail.client.android.AppDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files the app writes for sharing and downloads, by path relative to the app's external files
 * folder (its internal one when there is no external storage).
 */
public final class BitmapFileUtils {

    private BitmapFileUtils() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File baseDir() {
        File dir = AppDelegate.getAppContext().getExternalFilesDir(null);
        return dir != null ? dir : AppDelegate.getAppContext().getFilesDir();
    }

    public static String getFilePath(String relativePath) {
        return new File(baseDir(), relativePath).getAbsolutePath();
    }

    public static boolean createDir(String relativePath) {
        File dir = new File(baseDir(), relativePath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Writes the bitmap as JPEG; null when it can't be written. */
    public static File saveBitmap(Bitmap bitmap, String relativePath) {
        File file = new File(getFilePath(relativePath));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes base64 image data (a "data:...;base64," prefix is allowed) into a new file. */
    public static File saveBase64ToFile(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1);
        File file = new File(getFilePath("share" + File.separator + System.currentTimeMillis() + ".png"));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
            return file;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
