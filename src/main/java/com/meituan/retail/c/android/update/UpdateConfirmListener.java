/*
 * Click handler for the update prompt's confirm button. It closes the prompt first, which runs
 * UpdateDismissListener and frees the popup queue. It then starts the download if storage and the
 * activity allow, and sends a click report unless the checker is cache-only.
 */
package com.meituan.retail.c.android.update;

import android.app.Dialog;
import android.view.View;

import com.meituan.retail.c.android.model.update.AppUpdate;

final class UpdateConfirmListener implements View.OnClickListener {

    private final UpdateChecker checker;
    private final Dialog dialog;
    private final AppUpdate.VersionInfo versionInfo;

    private UpdateConfirmListener(UpdateChecker checker, Dialog dialog, AppUpdate.VersionInfo versionInfo) {
        this.checker = checker;
        this.dialog = dialog;
        this.versionInfo = versionInfo;
    }

    public static View.OnClickListener create(UpdateChecker checker, Dialog dialog, AppUpdate.VersionInfo versionInfo) {
        return new UpdateConfirmListener(checker, dialog, versionInfo);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        checker.downloadIfStorageReady(versionInfo);
        checker.reportDialogAction(false);
    }

}
