/*
 * Click handler for the update prompt's cancel button. It only dismisses the dialog, and the
 * dialog's dismiss listener then frees the popup slot.
 */
package com.meituan.retail.c.android.update;

import android.app.Dialog;
import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {

    private final Dialog dialog;

    private UpdateCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(Dialog dialog) {
        return new UpdateCancelListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
