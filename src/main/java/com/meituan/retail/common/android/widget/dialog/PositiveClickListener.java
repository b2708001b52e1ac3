/*
 * Handles a click on the dialog's confirm button. It hands the click to the builder's positive
 * listener, when present, with the dialog and BUTTON_POSITIVE, then dismisses the dialog; the
 * private constructor means instances are made only through create(), which
 * PromptDialogBuilder.create() calls with the built dialog.
 */
package com.meituan.retail.common.android.widget.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {

    private final PromptDialogBuilder owner;
    private final android.support.v7.app.AlertDialog dialog;

    private PositiveClickListener(PromptDialogBuilder owner, android.support.v7.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PromptDialogBuilder owner,
            AlertDialog dialog) {
        return new PositiveClickListener(owner, dialog);
    }

    @Override
    public void onClick(View v) {
        // Looked up on the builder when the click happens, not when this handler is made, so the
        // latest listener stored by setPositiveButton() is the one called.
        if (owner.positiveListener != null) {
            owner.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Runs after the callback whether or not a listener exists.
        dialog.dismiss();
    }
}
