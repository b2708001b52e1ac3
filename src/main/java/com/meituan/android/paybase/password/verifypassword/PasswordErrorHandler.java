/*
 * Callback for a failed submission; true means the error was handled.
 */
package com.meituan.android.paybase.password.verifypassword;

public interface PasswordErrorHandler {

    boolean handleError(Exception errorException);
}
