package com.meituan.mmp.lib.download;

import com.meituan.mmp.lib.trace.TraceLog;

/**
 * Last step of a FileDownloadTask: it notifies both listeners, then markFinished lets the waiting
 * run() return.
 */
class FileUnpackCallback implements ArchiveHelper.ArchiveUnpacker.UnpackListener {
    final FileDownloadTask fileTask;
    final String oPath;
    final String aPath;
    final boolean downloaded;

    FileUnpackCallback(FileDownloadTask fileTask, String oPath, String aPath, boolean downloaded) {
        this.fileTask = fileTask;
        this.oPath = oPath;
        this.aPath = aPath;
        this.downloaded = downloaded;
    }

    @Override
    public void onSuccess() {
        TraceLog.log("DownloadService", "unpack onSuccess: ");
        if (fileTask.downloadCallback != null) {
            // The download listener gets the output dir. The unpack listener gets the archive
            // path, the output dir and whether the file was fetched.
            fileTask.downloadCallback.onUnpackSuccess(oPath);
        }
        if (fileTask.unpackCallback != null) {
            fileTask.unpackCallback.onSuccess(aPath, oPath, downloaded);
        }
        fileTask.markFinished();
    }

    @Override
    public void onFail(String s) {
        TraceLog.log("DownloadService", "unpack onFail: " + s);
        if (fileTask.downloadCallback != null) {
            // Code 4 marks an unpack failure for both listeners.
            fileTask.downloadCallback.onFail(4, s);
        }
        if (fileTask.unpackCallback != null) {
            fileTask.unpackCallback.onFail(4, s);
        }
        // Both outcomes must reach this, or run() waits out the whole timeout and reports code 6
        // even though unpacking has ended.
        fileTask.markFinished();
    }
}
