/*
 * Turns a dialog cancel into the retention callback's quit outcome. The helper allows cancelling
 * by touching outside the dialog.
 */
package com.meituan.android.paycommon.lib;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    private final DetainmentDialogHelper.DetainmentCallback callback;

    private CancelListener(DetainmentDialogHelper.DetainmentCallback callback) {
        this.callback = callback;
    }

    public static DialogInterface.OnCancelListener create(DetainmentDialogHelper.DetainmentCallback callback) {
        return new CancelListener(callback);
    }

    @Override
    public void onCancel(DialogInterface di) {
        // Cancel counts as quitting, not continuing. The content view's visibility is left
        // unchanged here.
        callback.onQuit();
    }
}
