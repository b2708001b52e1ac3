package com.meituan.mmp.lib.download;

/**
 * Reports a failed download (code 5) to both listeners and ends the task.
 */
class DownloadFailTask implements Runnable {
    final FileDownloadCallback callback;
    private final int code;
    private final String message;

    DownloadFailTask(FileDownloadCallback callback, String message) {
        this(callback, 5, message);
    }

    DownloadFailTask(FileDownloadCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        FileDownloadTask task = callback.fileTask;
        if (task.downloadCallback != null) {
            task.downloadCallback.onFail(code, message);
        }
        if (task.unpackCallback != null) {
            task.unpackCallback.onFail(code, message);
        }
        task.markFinished();
    }
}
