package com.meituan.android.paybase.password.verifypassword;

import java.io.Serializable;

/**
 * The texts of a password page: its title (page tip) and the line under it (sub page tip).
 */
public class PasswordPageText implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String pageTip;
    private final String subPageTip;

    public PasswordPageText(String pageTip, String subPageTip) {
        this.pageTip = pageTip;
        this.subPageTip = subPageTip;
    }

    public String getPageTip() {
        return pageTip;
    }

    public String getSubPageTip() {
        return subPageTip;
    }
}
