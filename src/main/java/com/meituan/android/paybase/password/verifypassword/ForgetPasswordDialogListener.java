/*
 * Dialog button listener that hands the clicked dialog to the host's startRetrievePassword, so the
 * host decides how retrieval starts; instances come only from create.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;

final class ForgetPasswordDialogListener implements BasePayDialog.OnClickListener {
    private final ForgetPasswordHost host;

    private ForgetPasswordDialogListener(ForgetPasswordHost host) {
        this.host = host;
    }

    public static BasePayDialog.OnClickListener create(ForgetPasswordHost host) {
        return new ForgetPasswordDialogListener(host);
    }

    @Override
    public void onClick(Dialog dialog) {
        host.startRetrievePassword(dialog);
    }
}
