/*
 * Positive-button listener for the dialog built in handleError; a click calls
 * startRetrievePassword, which opens retrieval with the scene's request code unless the fragment
 * is detached.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;

final class RetrievePasswordDialogListener implements BasePayDialog.OnClickListener {
    private final PasswordVerifyFragment fragment;

    private RetrievePasswordDialogListener(PasswordVerifyFragment fragment) {
        this.fragment = fragment;
    }

    public static BasePayDialog.OnClickListener create(PasswordVerifyFragment fragment) {
        return new RetrievePasswordDialogListener(fragment);
    }

    @Override
    public void onClick(Dialog dialog) {
        fragment.startRetrievePassword(dialog);
    }
}
