/*
 * Builds a payment retention dialog that offers quit or continue. Each outcome goes to a
 * DetainmentCallback through the quit, continue and cancel listeners in this package. The dialog
 * is built only when the info has a non-empty message, is a marketing payment and has not been
 * shown yet. In that case it also logs a view event, hides the payment content and marks the info
 * as shown, so later calls with the same info return null.
 */
package com.meituan.android.paycommon.lib;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;

public class DetainmentDialogHelper {

    /**
     * onQuit fires for the quit button or a cancel. onContinue fires for the continue button.
     */
    public interface DetainmentCallback {
        void onQuit();

        void onContinue();
    }

    // Shows the retention dialog at most once for a marketing payment; returns null when nothing is shown.
    public Dialog showDetainmentDialog(DetainmentDialogInfo dialogInfo, Activity activity,
            ViewGroup contentView, DetainmentCallback callback) {
        Dialog retentionDialog = null;
        // The shown flag is stored on dialogInfo itself, so reusing one info object stops a second
        // dialog from being built.
        if (dialogInfo != null && !TextUtils.isEmpty(dialogInfo.getDialogMessage()) && dialogInfo.isMarketingPayment() && !dialogInfo.isShowDialog()) {
            retentionDialog = new PayDialog.Builder(activity).setMessage(dialogInfo.getDialogMessage())
                    .setLeftButton(activity.getString(R.string.paycommon__quit_pay), QuitButtonListener.create(dialogInfo, callback))
                    .setRightButton(activity.getString(R.string.paycommon__continue_pay), ContinueButtonListener.create(contentView, dialogInfo, callback))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setBtnType(BasePayDialog.BtnType.DIFF).build();
            // A cancel, including the tap outside the dialog allowed above, is reported as quit.
            retentionDialog.setOnCancelListener(CancelListener.create(callback));
            AnalyseUtils.logEvent(
                    "b_pay_s0l9oo78_mv",
                    null,
                    new AnalyseUtils.MapBuilder().add("test_group", dialogInfo.getTestGroup())
                            .add("qdb_trade_order_id", dialogInfo.getTansId())
                            .add("nb_version", dialogInfo.getNbVersion())
                            .add("pay_platform", "android")
                            .build(),
                    AnalyseUtils.EventType.VIEW,
                    -1);
            // INVISIBLE keeps the view's layout space. Only the continue listener makes it visible
            // again.
            contentView.setVisibility(View.INVISIBLE);
            dialogInfo.setShowDialog(true);
        }
        return retentionDialog;
    }
}
