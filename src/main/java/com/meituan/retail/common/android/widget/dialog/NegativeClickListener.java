/*
 * Handles a click on the dialog's cancel button. It forwards the click to the builder's negative
 * listener, if one is set, passing the dialog and BUTTON_NEGATIVE, and then dismisses the dialog;
 * instances come only from create(), which PromptDialogBuilder.create() calls once the dialog
 * exists.
 */
package com.meituan.retail.common.android.widget.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {

    private final PromptDialogBuilder owner;
    private final AlertDialog dialog;

    private NegativeClickListener(PromptDialogBuilder owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PromptDialogBuilder owner, AlertDialog dialog) {
        return new NegativeClickListener(owner, dialog);
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder at click time, so one stored on the builder after
        // create() still receives the click.
        if (owner.negativeListener != null) {
            owner.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        // Dismissal follows the callback and runs even without a listener, so the button always
        // closes the dialog.
        dialog.dismiss();
    }
}
