/*
 * Keeps at most one DownloadWorker per request key, which the worker opens as the download URL,
 * and lets callers start or cancel downloads by that key. Starting a key that is already present
 * cancels the older worker before the new one starts. Each worker removes itself through release
 * once its transfer ends. The map is an unsynchronized HashMap shared by these three methods.
 */
package com.meituan.retail.app.android.update.download;

import java.util.HashMap;

/**
 * 下载绑定关系
 */
public final class DownloadManager {
    private HashMap<String, DownloadWorker> tasks = new HashMap<>();
    public static class DownloadTask {
        public String key;
        public String md5;
        public String path;
        public DownloadListener listener;
    }

    public static class DownloadRequest {
        public String key;
        public String md5;
        public DownloadListener listener;
    }

    public interface DownloadListener {
        void onStart(DownloadTask task);

        void onProgress(DownloadTask task, long finished, long total);

        void onFail(DownloadTask task);

        void onSuccess(DownloadTask task);

        void onCancel(DownloadTask task);
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class DownloadListenerAdapter implements DownloadListener {
        @Override
        public void onStart(final DownloadTask task) {}

        @Override
        public void onProgress(final DownloadTask task, final long finished, final long total) {}

        @Override
        public void onFail(final DownloadTask task) {}

        @Override
        public void onSuccess(final DownloadTask task) {}

        @Override
        public void onCancel(final DownloadTask task) {}
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 启动下载
     */
    public void startDownload(DownloadRequest request) {
        DownloadWorker worker = new DownloadWorker(request);
        // put returns the worker already stored under this key, if any. That worker gets onCancel
        // and loses its listener before the new one starts.
        DownloadWorker previous = tasks.put(request.key, worker);
        if (previous != null) {
            previous.cancel();
        }
        worker.start();
    }

    void release(String key, DownloadWorker worker) {
        // Identity check: a worker replaced by a newer request for the same key finishes later and
        // must not remove the newer worker's entry.
        if (tasks.get(key) == worker) {
            tasks.remove(key);
        }
    }

    /**
     * Only the key is used here; a key with no running worker does nothing.
     */
    public void cancelDownload(DownloadRequest request) {
        DownloadWorker worker = tasks.get(request.key);
        if (worker != null) {
            worker.cancel();
            tasks.remove(request.key);
        }
    }

    //延迟加载单例
    private static final class SingletonHolder {
        private static DownloadManager INSTANCE = new DownloadManager();
    }
}
