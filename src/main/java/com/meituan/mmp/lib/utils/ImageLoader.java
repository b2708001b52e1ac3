package com.meituan.mmp.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageLoader {
    /**
     * A request for an image of the app: a URL, or a path inside the app's main package.
     */
    public static RequestCreator load(Context context, String path, AppConfig config) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            MMPPackageInfo main = config != null ? config.getMainPackage() : null;
            if (main == null) {
                return null;
            }
            uri = Uri.fromFile(new File(main.getSourceDir(context), AppConfig.toPagePath(path)));
        }
        return Picasso.with(context).load(uri);
    }

    /**
     * Deletes the file if it is there; true when it is gone.
     */
    public static boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /**
     * The SHA-1 of a file in hex, null when it can't be read.
     */
    public static String computeHash(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
