package com.meituan.mmp.lib.download;

public class DownloadListeners {
    /**
     * The steps of one download; failures carry a code (4 unpack failed, 5 download failed, 6
     * timeout, 7 canceled).
     */
    public interface DownloadCallback {
        void onDownloadStart();

        /**
         * downloaded: false when a file already on disk with the right hash was used.
         */
        void onDownloaded(String archivePath, boolean downloaded);

        void onUnpackSkipped();

        void onUnpackStart();

        void onUnpackSuccess(String outDir);

        void onFail(int code, String msg);
    }

    /**
     * The outcome of one download: unpacked (or used as is), or failed.
     */
    public interface UnpackCallback {
        void onSuccess(String archivePath, String outDir, boolean downloaded);

        void onFail(int code, String msg);
    }
}
