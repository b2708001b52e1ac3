package com.meituan.mmp.lib.download;

/**
 * Runs archive downloads on a priority executor, each task waiting at most the configured timeout.
 */
public class Downloader2 {
    public final Config config;
    private final DownloadExecutor executor;

    public Downloader2(Config config) {
        this.config = config;
        this.executor = new DownloadExecutor(config.threads);
    }

    public void download(DownloadRequest request, DownloadListeners.DownloadCallback downloadCallback, DownloadListeners.UnpackCallback unpackCallback) {
        executor.execute(new FileDownloadTask(this, request, downloadCallback, unpackCallback));
    }

    public static class Config {
        final int threads;
        final long timeout;

        public Config(int threads, long timeoutMillis) {
            this.threads = threads;
            this.timeout = timeoutMillis;
        }

        public long getTimeout() {
            return timeout;
        }
    }
}
