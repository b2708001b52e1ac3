/*
 * Handles the retention dialog's quit button. It dismisses the dialog when one is passed, logs a
 * click analytics event with the test group, trade order id and version, then calls the callback's
 * onQuit.
 */
package com.meituan.android.paycommon.lib;

import android.app.Dialog;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.dialog.BasePayDialog;

final class QuitButtonListener implements BasePayDialog.OnClickListener {

    private final DetainmentDialogInfo dialogInfo;
    private final DetainmentDialogHelper.DetainmentCallback callback;

    private QuitButtonListener(DetainmentDialogInfo dialogInfo, DetainmentDialogHelper.DetainmentCallback callback) {
        this.dialogInfo = dialogInfo;
        this.callback = callback;
    }

    public static BasePayDialog.OnClickListener create(DetainmentDialogInfo dialogInfo, DetainmentDialogHelper.DetainmentCallback callback) {
        return new QuitButtonListener(dialogInfo, callback);
    }

    @Override
    public void onClick(Dialog dialog) {
        // The content view hidden by the helper stays hidden, unlike on the continue path.
        if (dialog != null) dialog.dismiss();
        AnalyseUtils.logEvent(
                "b_pay_natt1q0s_mc",
                "挽留弹窗_点击 确认放弃 ",
                new AnalyseUtils.MapBuilder().add("test_group", dialogInfo.getTestGroup())
                        .add("qdb_trade_order_id", dialogInfo.getTansId())
                        .add("nb_version", dialogInfo.getNbVersion())
                        .add("pay_platform", "android")
                        .build(),
                AnalyseUtils.EventType.CLICK,
                -1);
        // This is the same outcome that a dialog cancel reports through CancelListener.
        callback.onQuit();
    }
}
