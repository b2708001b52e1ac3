package com.meituan.mmp.main;

/**
 * Downloads a file for the engine through the host's download service.
 */
public interface Downloader {
    /**
     * path: the directory the file goes to.
     */
    void download(String url, String path, Callback callback);

    /**
     * taskId: the URL of a running download.
     */
    void cancel(String taskId);

    interface Callback {
        void onProgress(long currentBytes, long totalBytes);

        void onSuccess(String path);

        void onFail(String message);

        void onTimeout();
    }
}
