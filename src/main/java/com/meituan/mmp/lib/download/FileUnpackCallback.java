/*
 * Receives the unpacker's result for one FileDownloadTask, relays it to the task's download and
 * unpack listeners, then ends the task's wait.
 */
package com.meituan.mmp.lib.download;

import com.meituan.mmp.lib.trace.TraceLog;

class FileUnpackCallback implements ArchiveHelper.ArchiveUnpacker.UnpackListener {
    final FileDownloadTask fileTask;
    final String outDir;
    final String archivePath;
    final boolean downloaded;

    FileUnpackCallback(FileDownloadTask fileTask, String outDir, String archivePath, boolean downloaded) {
        this.fileTask = fileTask;
        this.outDir = outDir;
        this.archivePath = archivePath;
        this.downloaded = downloaded;
    }

    @Override
    public void onSuccess() {
        TraceLog.log("DownloadService", "unpack onSuccess: ");
        if (fileTask.downloadCallback != null) {
            fileTask.downloadCallback.onUnpackSuccess(outDir);
        }
        if (fileTask.unpackCallback != null) {
            fileTask.unpackCallback.onSuccess(archivePath, outDir, downloaded);
        }
        // Called after both listeners, so run() is released only once they have been notified.
        fileTask.markFinished();
    }

    @Override
    public void onFail(String msg) {
        TraceLog.log("DownloadService", "unpack onFail: " + msg);
        if (fileTask.downloadCallback != null) {
            // Both listeners get code 4 with the unpacker's message.
            fileTask.downloadCallback.onFail(4, msg);
        }
        if (fileTask.unpackCallback != null) {
            fileTask.unpackCallback.onFail(4, msg);
        }
        // Failure also calls markFinished, so run() does not report a timeout on top of this
        // failure.
        fileTask.markFinished();
    }
}
