package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;

/**
 * A password page that offers to retrieve a forgotten password, from its own link or from an error
 * dialog.
 */
public interface ForgetPasswordHost {

    void onForgetPassword();

    void startRetrievePassword(Dialog dialog);
}
