/*
 * Downloads a whole bundle file from a URL and checks it against an MD5; an existing file that
 * matches is reused without downloading or reporting.
 */
package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.download.BundleDownloader;
import com.meituan.met.mercury.load.utils.FileUtils2;

import java.io.File;

public class FullDownloadTask extends DownloadTask {

    private String url;

    public FullDownloadTask(String url, String md5, File file) {
        this.url = url;
        this.md5 = md5;
        this.file = file;
    }

    @Override
    public void run() {
        markWorking();
        // 本地文件已存在且校验通过时直接成功
        if (file.exists() && FileUtils2.checkMd5(file, md5)) {
            markSuccess(file.length());
        } else {
            // Only a real download is timed and reported, with the type "full".
            long downloadStartTime = System.currentTimeMillis();
            long byteLength;
            try {
                byteLength = BundleDownloader.download(url, file, md5);
                reportDownload("full", System.currentTimeMillis() - downloadStartTime, true);
            } catch (Exception e) {
                reportDownload("full", System.currentTimeMillis() - downloadStartTime, false);
                markFailure(e);
                return;
            }
            // This is kept outside the try, so an exception from the success listener is not
            // reported as a failed download.
            markSuccess(byteLength);
        }
    }
}
