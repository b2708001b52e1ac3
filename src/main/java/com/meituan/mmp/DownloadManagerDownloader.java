/*
 * Adapts a shared download manager to the Downloader interface. download starts a task from url to
 * path, tagged with the environment UUID and a fixed business string, and passes progress, success
 * and failure to an optional caller callback. On failure or timeout the manager's file for that
 * path and url is deleted before the callback is told. cancel hands a task id straight to the
 * manager.
 */
package com.meituan.mmp;

import android.support.annotation.NonNull;

import com.meituan.android.downloadmanager.DownloadManager;
import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.meituan.android.downloadmanager.model.DownloadInfo;
import com.meituan.mmp.lib.utils.ImageLoader;
import com.meituan.mmp.main.Downloader;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.main.annotation.NeedDependency;

@NeedDependency(DownloadManager.class)
public class DownloadManagerDownloader implements Downloader {

    protected DownloadManager downloadManager;

    /**
     * Declares NoClassDefFoundError, which the getInstance call raises at runtime if the download
     * manager's classes are absent.
     */
    public DownloadManagerDownloader() throws NoClassDefFoundError{
        downloadManager = DownloadManager.getInstance(MMPEnvHelper.getContext());
    }

    @Override
    public void download(final String url, final String path, final Downloader.Callback callback) {
        // Each DownloadInfo is reduced to plain values for the caller: byte counts on progress,
        // the destination path on success.
        DownloadManager.getInstance(MMPEnvHelper.getContext()).download(url, path, MMPEnvHelper.getEnvInfo().getUUID(), "example_mmp", new DownloadCallback() {

            // The start of a task is not reported to the caller.
            @Override
            public void onStart(@NonNull DownloadInfo downloadInfo) {

            }

            @Override
            public void onProgress(@NonNull DownloadInfo downloadInfo) {
                // The callback is optional; with null, events are dropped. Current bytes come
                // first, then total.
                if (callback != null) {
                    callback.onProgress(downloadInfo.curBytes, downloadInfo.totalBytes);
                }
            }

            @Override
            public void onSuccess(@NonNull DownloadInfo downloadInfo) {
                if (callback != null) {
                    callback.onSuccess(downloadInfo.destPath);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Removes whatever file the manager maps for this path and url, so no incomplete
                // download is left behind.
                ImageLoader.deleteFile(DownloadManager.getInstance(MMPEnvHelper.getContext()).getDownloadedFile(path, url));
                if (callback != null) {
                    // Only the exception's localized message reaches the caller, not the exception
                    // itself.
                    callback.onFail(e.getLocalizedMessage());
                }
            }

            @Override
            public void onTimeout(Exception e) {
                // Same cleanup as onFail; the caller gets onTimeout with no message.
                ImageLoader.deleteFile(DownloadManager.getInstance(MMPEnvHelper.getContext()).getDownloadedFile(path, url));
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }

    @Override
    public void cancel(String taskId) {
        DownloadManager.getInstance(MMPEnvHelper.getContext()).cancel(taskId);
    }

}
