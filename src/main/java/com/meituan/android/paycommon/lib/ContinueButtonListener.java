/*
 * Handles the retention dialog's continue-payment button. It shows the payment content the helper
 * hid, dismisses the dialog, logs a click analytics event with the test group, trade order id and
 * version, then tells the callback to continue.
 */
package com.meituan.android.paycommon.lib;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.dialog.BasePayDialog;

final class ContinueButtonListener implements BasePayDialog.OnClickListener {

    /**
     * The payment content view that the helper set INVISIBLE before the dialog appeared.
     */
    private final ViewGroup group;
    private final DetainmentDialogInfo dialogInfo;
    private final DetainmentDialogHelper.DetainmentCallback callback;

    private ContinueButtonListener(ViewGroup group, DetainmentDialogInfo dialogInfo, DetainmentDialogHelper.DetainmentCallback callback) {
        this.group = group;
        this.dialogInfo = dialogInfo;
        this.callback = callback;
    }

    public static BasePayDialog.OnClickListener create(ViewGroup group, DetainmentDialogInfo dialogInfo, DetainmentDialogHelper.DetainmentCallback callback) {
        return new ContinueButtonListener(group, dialogInfo, callback);
    }

    @Override
    public void onClick(Dialog dialog) {
        // With a null dialog the content stays hidden, but the event is still logged and
        // onContinue still runs.
        if (dialog != null) {
            group.setVisibility(View.VISIBLE);
            dialog.dismiss();
        }
        AnalyseUtils.logEvent(
                "b_pay_8r289ouz_mc",
                "挽留弹窗_点击 继续支付 ",
                new AnalyseUtils.MapBuilder().add("test_group", dialogInfo.getTestGroup())
                        .add("qdb_trade_order_id", dialogInfo.getTansId())
                        .add("nb_version", dialogInfo.getNbVersion())
                        .add("pay_platform", "android")
                        .build(),
                AnalyseUtils.EventType.CLICK,
                -1);
        // Runs after logging, so the click is recorded before control passes to the callback.
        callback.onContinue();
    }
}
