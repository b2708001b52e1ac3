package com.meituan.mmp.lib.download;

import com.meituan.mmp.lib.trace.TraceLog;

/**
 * Passes each download outcome through DownloadThreadManager.post, which hands main-thread calls
 * to its executor and runs the others inline.
 */
class FileDownloadCallback implements ArchiveHelper.ArchiveDownloader.ArchiveDownloadListener {

    final FileDownloadTask fileTask;
    /**
     * The request's dir joined with its file name; this is the file unpacked on success.
     */
    final String path;
    final DownloadRequest request;

    FileDownloadCallback(FileDownloadTask fileTask, String path, DownloadRequest request) {
        this.fileTask = fileTask;
        this.path = path;
        this.request = request;
    }

    @Override
    public void onSuccess(String s) {
        TraceLog.log("DownloadService", "onSuccess: " + s);
        DownloadThreadManager.getInstance().post(new StartUnpackTask(this,s));
    }

    @Override
    public void onFail(String s) {
        DownloadThreadManager.getInstance().post(new DownloadFailTask(this,s));
    }

    @Override
    public void onCancel() {
        DownloadThreadManager.getInstance().post(new CancelTask(this));
    }
}
