/*
 * Cancels the checker's pending download when the progress dialog closes. UpdateChecker clears
 * downloadTask on success before it dismisses the dialog, so a finished download is not cancelled.
 */
package com.meituan.retail.c.android.update;

import android.content.DialogInterface;

import com.meituan.retail.app.android.update.download.DownloadManager;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {

    private final UpdateChecker checker;

    private ProgressDismissListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public static DialogInterface.OnDismissListener create(UpdateChecker checker) {
        return new ProgressDismissListener(checker);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (checker.downloadTask != null) {
            DownloadManager.getInstance().cancelDownload(checker.downloadTask);
        }
    }

}
