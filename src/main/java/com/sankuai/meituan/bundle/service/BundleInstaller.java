package com.sankuai.meituan.bundle.service;

import android.text.TextUtils;

import com.sankuai.meituan.bundle.service.util.DownloadLog;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * Installs a bundle from a URL: downloads the zip on the given call factory (reporting progress), checks its MD5
 * and unzips it into a directory (no entry may leave it). Runs on the calling thread.
 */
public class BundleInstaller {
    public static final int ERROR_DOWNLOAD = 1;
    public static final int ERROR_MD5 = 2;
    public static final int ERROR_UNZIP = 5;

    public abstract static class InstallCallback {
        /** The zip is unzipped into installedBundle (the target directory). */
        public abstract void onBundleInstallSuccess(File installedBundle);

        /** ERROR_DOWNLOAD, ERROR_MD5 or ERROR_UNZIP. */
        public abstract void onBundleInstallFailed(int errorType);

        public abstract void onBundleDownloadProgress(int percent, long total, long currentNum);
    }

    /** An empty md5 is not checked. */
    public static void install(RawCall.Factory callFactory, String url, String md5, File targetDir,
                               InstallCallback callback) {
        targetDir.mkdirs();
        File zip = new File(targetDir, ".download_" + System.nanoTime() + ".zip");
        try {
            if (!download(callFactory, url, zip, callback)) {
                DownloadLog.log("download", url + " failed");
                callback.onBundleInstallFailed(ERROR_DOWNLOAD);
                return;
            }
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(BundleFileUtils.md5Hex(zip))) {
                DownloadLog.log("md5", url + " is not " + md5);
                callback.onBundleInstallFailed(ERROR_MD5);
                return;
            }
            try (ZipFile zipFile = new ZipFile(zip)) {
                BundleFileUtils.unzip(zipFile, targetDir.getPath());
            } catch (IOException e) {
                DownloadLog.log("unzip", url + ": " + e.getMessage());
                callback.onBundleInstallFailed(ERROR_UNZIP);
                return;
            }
            callback.onBundleInstallSuccess(targetDir);
        } finally {
            zip.delete();
        }
    }

    private static boolean download(RawCall.Factory callFactory, String url, File zip, InstallCallback callback) {
        try {
            RawResponse response = callFactory.get(new Request.Builder().url(url).build()).execute();
            if (response.code() != 200 || response.body() == null) {
                if (response.body() != null) {
                    response.body().close();
                }
                return false;
            }
            long total = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().source(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onBundleDownloadProgress(total > 0 ? (int) (done * 100 / total) : 0, total, done);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
