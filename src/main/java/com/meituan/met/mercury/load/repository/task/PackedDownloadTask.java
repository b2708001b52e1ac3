package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.download.BundleDownloader;
import com.meituan.met.mercury.load.utils.FileUtils2;

import java.io.File;

/**
 * A bundle that comes in another form (a patch, a packed file): that file is downloaded and checked, then turned
 * into the bundle's file, which must have the bundle's md5. The downloaded form is not kept.
 */
abstract class PackedDownloadTask extends DownloadTask {
    private final String downloadType;
    private final String packedUrl;
    private final String packedMd5;
    private final File packedFile;

    PackedDownloadTask(String downloadType, String packedUrl, String packedMd5, File packedFile, String md5, File file) {
        this.downloadType = downloadType;
        this.packedUrl = packedUrl;
        this.packedMd5 = packedMd5;
        this.packedFile = packedFile;
        this.md5 = md5;
        this.file = file;
    }

    /** Writes the bundle's file from the downloaded form; returns its length. */
    abstract long unpack(File packed) throws Exception;

    @Override
    public void run() {
        markWorking();
        if (file.exists() && FileUtils2.checkMd5(file, md5)) {
            markSuccess(file.length());
            return;
        }
        long startTime = System.currentTimeMillis();
        long byteLength;
        try {
            BundleDownloader.download(packedUrl, packedFile, packedMd5);
            byteLength = unpack(packedFile);
            reportDownload(downloadType, System.currentTimeMillis() - startTime, true);
        } catch (Exception e) {
            reportDownload(downloadType, System.currentTimeMillis() - startTime, false);
            markFailure(e);
            return;
        } finally {
            packedFile.delete();
        }
        markSuccess(byteLength);
    }
}
