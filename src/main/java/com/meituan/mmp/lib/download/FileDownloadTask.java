/*
 * One download-and-unpack job that blocks its pool thread until it is finished or timed out. run
 * starts the work, which either reuses an existing archive whose hash matches or downloads it. It
 * then unpacks the archive, or skips unpacking for type 1. Callbacks arriving on other threads
 * call markFinished, which releases the wait in run; if the wait ends without it, the unpack
 * callback receives code 6.
 */
package com.meituan.mmp.lib.download;

import android.text.TextUtils;

import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.ImageLoader;

import java.io.File;

class FileDownloadTask extends DownloadTask {
    final DownloadListeners.DownloadCallback downloadCallback;
    final DownloadListeners.UnpackCallback unpackCallback;
    final Downloader2 downloader;
    private boolean finished = false;

    FileDownloadTask(Downloader2 downloader, DownloadRequest request, DownloadListeners.DownloadCallback downloadCallback, DownloadListeners.UnpackCallback unpackCallback) {
        super(request);
        this.downloader = downloader;
        this.downloadCallback = downloadCallback;
        this.unpackCallback = unpackCallback;
    }

    private void prepareDownload() {
        if (downloadCallback != null) {
            downloadCallback.onDownloadStart();
        }
        String archive = new File(request.getDir(), request.getFileName()).getAbsolutePath();
        // With no expected hash, any existing file is ignored and the archive is always
        // downloaded.
        if (!TextUtils.isEmpty(request.getFileHash())) {
            String sha1 = ImageLoader.computeHash(new File(archive));
            if (!TextUtils.isEmpty(sha1) && TextUtils.equals(request.getFileHash(), sha1)) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloaded(archive, false);
                }
                // The reused archive is reported with downloaded false, and the method returns
                // before any network request.
                unpack(archive, false, request.getUnpackKey());
                return;
            }
        }

        DownloadRequest r = request;

        ArchiveHelper.ArchiveDownloader.download(
                r.getUrl(), r.getDir(), r.getFileName(), r.getFileHash(),
                new FileDownloadCallback(this, archive, r)
        );
    }

    final void unpack(String archivePath, boolean downloaded, String key) {
        TraceLog.log("DownloadService", "startUnpack: " + archivePath);
        // Type 1 requests are not unpacked: the unpack callback gets the archive path with an
        // empty output directory, and the task finishes at once.
        if (request.getType() == 1) {
            if (downloadCallback != null) {
                downloadCallback.onUnpackSkipped();
            }
            if (unpackCallback != null) {
                unpackCallback.onSuccess(archivePath, "", downloaded);
            }
            markFinished();
            return;
        }
        if (downloadCallback != null) {
            downloadCallback.onUnpackStart();
        }
        String outDir = request.getUnpackDir();
        TraceLog.log("DownloadService", "startUnpack: " + archivePath + " | " + outDir);
        ArchiveHelper.ArchiveUnpacker.unpack(archivePath, outDir, key, new FileUnpackCallback(this, outDir, archivePath, downloaded));
    }

    final void markFinished() {
        finished = true;
        signalDone();
    }

    @Override
    public void run() {
        prepareDownload();
        awaitDone(downloader.config.getTimeout());
        // finished stays false when no callback reached markFinished within the timeout.
        if (!finished && unpackCallback != null) {
            unpackCallback.onFail(6, "Timeout");
        }
    }
}
