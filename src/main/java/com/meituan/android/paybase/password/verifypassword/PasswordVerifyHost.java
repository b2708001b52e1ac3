package com.meituan.android.paybase.password.verifypassword;

/**
 * The fragment submits a password only when its hosting activity implements this.
 */
public interface PasswordVerifyHost {

    void submitPassword(String plainPassword, PasswordErrorHandler handler);
}
