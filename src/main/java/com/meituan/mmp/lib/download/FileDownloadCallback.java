/*
 * Bridges the archive downloader's result to the owning FileDownloadTask, turning success, failure
 * and cancel into tasks dispatched through DownloadThreadManager.
 */
package com.meituan.mmp.lib.download;

import com.meituan.mmp.lib.trace.TraceLog;

class FileDownloadCallback implements ArchiveHelper.ArchiveDownloader.ArchiveDownloadListener {

    final FileDownloadTask fileTask;
    /**
     * Archive path computed by the task; StartUnpackTask unpacks this path, not the one passed to
     * onSuccess.
     */
    final String path;
    final DownloadRequest request;

    FileDownloadCallback(FileDownloadTask fileTask, String path, DownloadRequest request) {
        this.fileTask = fileTask;
        this.path = path;
        this.request = request;
    }

    @Override
    public void onSuccess(String path) {
        TraceLog.log("DownloadService", "onSuccess: " + path);
        DownloadThreadManager.getInstance().post(new StartUnpackTask(this,path));
    }

    @Override
    public void onFail(String msg) {
        DownloadThreadManager.getInstance().post(new DownloadFailTask(this,msg));
    }

    @Override
    public void onCancel() {
        DownloadThreadManager.getInstance().post(new CancelTask(this));
    }
}
