package com.meituan.android.paycommon.lib;

import java.io.Serializable;

/**
 * What the cashier's order says about keeping a user who quits: the message of the retention
 * dialog (only for a marketing payment), whether it was shown already, and the analytics keys.
 */
public class DetainmentDialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dialogMessage;
    private boolean marketingPayment;
    private boolean showDialog;
    private String testGroup;
    private String tansId;
    private String nbVersion;

    public String getDialogMessage() {
        return dialogMessage;
    }

    public boolean isMarketingPayment() {
        return marketingPayment;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public String getTestGroup() {
        return testGroup;
    }

    public String getTansId() {
        return tansId;
    }

    public String getNbVersion() {
        return nbVersion;
    }
}
