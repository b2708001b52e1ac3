package com.meituan.passport.handler.exception;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;

/**
 * Shows the server's error message in a dialog.
 */
public class DialogExceptionHandler extends ExceptionHandler {
    public DialogExceptionHandler(FragmentActivity activity, ErrorCallback callback) {
        super(activity, null, callback);
    }

    public DialogExceptionHandler(Fragment fragment, ErrorCallback callback) {
        super(null, fragment, callback);
    }

    @Override
    protected boolean handleException(ApiException e) {
        if (!notifyCallback(e) && getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setMessage(e.getMessage()).setPositiveButton(android.R.string.ok, null).show();
        }
        return true;
    }
}
