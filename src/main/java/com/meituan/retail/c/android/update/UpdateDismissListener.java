/*
 * Runs on every dismissal of the update prompt, whether by cancel, confirm or back. It removes the
 * checker from PopupManager so the next queued popup can show.
 */
package com.meituan.retail.c.android.update;

import android.content.DialogInterface;

final class UpdateDismissListener implements DialogInterface.OnDismissListener {

    private final UpdateChecker checker;

    private UpdateDismissListener(UpdateChecker checker) {
        this.checker = checker;
    }

    public static DialogInterface.OnDismissListener create(UpdateChecker checker) {
        return new UpdateDismissListener(checker);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        checker.dismissTask();
    }

}
