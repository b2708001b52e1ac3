/*
 * Turns a failed pay call into a message on the given activity, and tells whether an exception
 * marks an expired session. A PayException is shown according to its level, as a toast or a
 * dialog; any other exception gets a fixed generic toast.
 */
package com.meituan.android.paybase.password;

import android.app.Activity;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

/**
 * Description: 展示安全错误级别的Activity有关
 */
public final class PayErrorHandler {

    @MTPaySuppressFBWarnings("DB_DUPLICATE_SWITCH_CLAUSES")
    public static void showError(Activity activity, Exception exception) {
        // Null activity or exception shows nothing.
        if (activity == null || exception == null) {
            return;
        }
        if (exception instanceof PayException) {
            PayException payException = (PayException) exception;
            // The exception's level decides between a toast and a dialog
            switch (payException.getLevel()) {
                case 1:
                    ToastUtils.showErrorToast(activity, payException.getMessage(), payException.formatCode());
                    break;
                case 2:
                case 3:
                    new PayDialog.Builder(activity).setMessage(exception.getMessage()).setCode(payException.formatCode()).build().show();
                    break;
                default:
                    ToastUtils.showErrorToast(activity, payException.getMessage(), payException.formatCode());
                    break;
            }
        } else {
            // The exception's own message is not shown here, only the generic load-later text.
            ToastUtils.showToast(activity, activity.getString(R.string.paybase__error_msg_load_later));
        }
    }

    public static boolean isAuthExpired(Exception exception) {
        // True only for a PayException of level 5; any other exception, or null, gives false.
        return (exception instanceof PayException) && (((PayException) exception).getLevel() == 5);
    }
}
