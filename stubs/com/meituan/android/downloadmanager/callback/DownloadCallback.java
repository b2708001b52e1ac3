// Stand-in for the download manager SDK's callback (outside code).
package com.meituan.android.downloadmanager.callback;

import android.support.annotation.NonNull;

import com.meituan.android.downloadmanager.model.DownloadInfo;

public interface DownloadCallback {
    void onStart(@NonNull DownloadInfo downloadInfo);

    void onProgress(@NonNull DownloadInfo downloadInfo);

    void onSuccess(@NonNull DownloadInfo downloadInfo);

    void onFail(Exception e);

    void onTimeout(Exception e);
}
