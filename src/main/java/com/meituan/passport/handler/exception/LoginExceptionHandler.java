package com.meituan.passport.handler.exception;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;

/**
 * Shows the server's error message briefly, for logins the user did not type in (other apps'
 * sessions).
 */
public class LoginExceptionHandler extends ExceptionHandler {
    public LoginExceptionHandler(FragmentActivity activity, ErrorCallback callback) {
        super(activity, null, callback);
    }

    @Override
    protected boolean handleException(ApiException e) {
        if (!notifyCallback(e) && getActivity() != null) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
