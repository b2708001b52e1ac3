/*
 * Runs after a successful download: reports the archive as downloaded, then unpacks it with the
 * request's unpack key.
 */
package com.meituan.mmp.lib.download;

class StartUnpackTask implements Runnable {

    final FileDownloadCallback callback;
    final String archivePath;

    StartUnpackTask(FileDownloadCallback callback, String archivePath) {
        this.callback = callback;
        this.archivePath = archivePath;
    }

    @Override
    public void run() {
        if (callback.fileTask.downloadCallback != null) {
            callback.fileTask.downloadCallback.onDownloaded(archivePath, true);
        }
        // Unpacks the path stored in the callback, with downloaded true.
        callback.fileTask.unpack(callback.path, true, callback.request.getUnpackKey());
    }
}
