package com.meituan.mmp.lib.download;

/**
 * Reports a canceled download (code 7) to both listeners and ends the task.
 */
class CancelTask extends DownloadFailTask {
    CancelTask(FileDownloadCallback callback) {
        super(callback, 7, "canceled");
    }
}
