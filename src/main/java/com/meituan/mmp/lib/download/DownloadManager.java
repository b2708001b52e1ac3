package com.meituan.mmp.lib.download;

/**
 * The engine's package downloader: 2 downloads at a time, each given 60 s.
 */
public class DownloadManager {
    private static volatile Downloader2 downloader;

    public static Downloader2 getDownloader() {
        if (downloader == null) {
            synchronized (DownloadManager.class) {
                if (downloader == null) {
                    downloader = new Downloader2(new Downloader2.Config(2, 60000));
                }
            }
        }
        return downloader;
    }
}
