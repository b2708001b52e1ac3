/*
 * Wraps the installer callbacks so subclasses receive install results together with download
 * metrics. Progress callbacks record the bytes received and the time of the first progress call,
 * and the success callback passes both on along with the elapsed time. Exceptions thrown by the
 * subclass handlers are caught, and a throwing success handler is turned into failure code 400.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.CallSuper;

import com.sankuai.meituan.bundle.service.BundleInstaller;

import java.io.File;

public abstract class BundleInstallBaseCallback extends BundleInstaller.InstallCallback {
    // 最近一次下载进度回调中的已下载字节数
    private int downloadedBytes = -1;
    private long startTimeMillis = -1L;

    @CallSuper
    @Override
    public void onBundleInstallSuccess(File installedBundle) {
        // Milliseconds since the first progress callback: a start of 1000 and a current time of
        // 3500 give 2500. If no progress callback ever arrived, both the start time and testTime
        // stay -1.
        int testTime = startTimeMillis > 0 ? (int) (System.currentTimeMillis() - startTimeMillis) : -1;
        try {
            handleInstallSuccess(installedBundle, startTimeMillis, testTime, downloadedBytes);
        } catch (Throwable ex) {
            com.facebook.react.util.b.a("mrn_BundleInstallBaseCallback_onBundleInstallSuccess_error", ex);
            onBundleInstallFailed(400);
        }
    }

    @CallSuper
    @Override
    public void onBundleInstallFailed(int errorType) {
        try {
            handleInstallFailed(errorType);
        } catch (Throwable ex) {
            com.facebook.react.util.b.a("mrn_BundleInstallBaseCallback_onBundleInstallFailed_error", ex);
        }
    }

    @CallSuper
    @Override
    public void onBundleDownloadProgress(int percent, long total, long currentNum) {
        // Keeps the latest cumulative count. The int cast wraps any count above 2147483647.
        downloadedBytes = (int) currentNum;
        // Only the first progress call sets the start time, so later calls do not move it.
        if (startTimeMillis == -1) {
            startTimeMillis = System.currentTimeMillis();
        }
    }

    public abstract void handleInstallSuccess(File installedBundle, long startTimeMill, int testTime, int downloadedBytes);

    public abstract void handleInstallFailed(int errorType);

}
