package com.meituan.android.paybase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A pay dialog without a system title; its buttons report clicks with the dialog.
 */
public class BasePayDialog extends Dialog {

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

    /** SAME: both buttons look alike; DIFF: the right button is the highlighted choice. */
    public enum BtnType {
        SAME, DIFF
    }

    public BasePayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
