/*
 * Tracks one worker per URL and hands each request to a worker that downloads it. start maps the
 * URL to a new worker and cancels any worker already mapped there; cancel stops the worker and
 * unmaps it; a finished worker posts release for itself. Listeners receive a DownloadTask, which
 * copies the request and gains the file's MD5 before onSuccess. The map is a plain HashMap and
 * release is posted to the main thread, so start and cancel belong on that thread as well.
 */
package com.meituan.retail.tide.update.download;

import java.util.HashMap;

public final class DownloadManager {

    private HashMap<String, DownloadWorker> tasks = new HashMap<>();

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.instance;
    }

    public void start(DownloadRequest info) {
        DownloadWorker worker = new DownloadWorker(info);
        // The new worker is mapped before the old one is cancelled, so the old worker's onCancel
        // runs while the URL already points at its replacement.
        DownloadWorker previous = tasks.put(info.url, worker);
        if (previous != null) {
            previous.cancel();
        }
        worker.start();
    }

    public void cancel(DownloadRequest info) {
        DownloadWorker worker = tasks.get(info.url);
        if (worker != null) {
            worker.cancel();
            tasks.remove(info.url);
        }
    }

    void release(String url, DownloadWorker worker) {
        // Identity check: a worker replaced by a later start for the same URL still posts release
        // when it ends, and that release must not unmap its successor.
        if (tasks.get(url) == worker) {
            tasks.remove(url);
        }
    }

    private static final class DownloadManagerHolder {
        private static DownloadManager instance = new DownloadManager();
    }

    public static class DownloadRequest {
        public String url;

        /** 下载的目标路径 */
        public String path;

        public DownloadListener listener;
    }

    public static class DownloadTask {
        public String url;
        public String md5;

        /** 下载的目标路径 */
        public String path;

        public DownloadListener listener;
    }

    public interface DownloadListener {
        void onStart(DownloadTask downloadTask);

        void onProgress(DownloadTask downloadTask, long bytes, long total);

        void onFailure(DownloadTask downloadTask);

        void onSuccess(DownloadTask downloadTask);

        void onCancel(DownloadTask downloadTask);
    }

    public static class DownloadListenerAdapter implements DownloadListener {

        @Override
        public void onStart(DownloadTask downloadTask) {
        }

        @Override
        public void onProgress(DownloadTask downloadTask, long bytes, long total) {
        }

        @Override
        public void onFailure(DownloadTask downloadTask) {
        }

        @Override
        public void onSuccess(DownloadTask downloadTask) {
        }

        @Override
        public void onCancel(DownloadTask downloadTask) {

        }
    }
}
