package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.meituan.passport.R;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.MonitorManager;

/**
 * First in every chain: reports each failure under the request's action code and shows network
 * failures; server errors go on to the next handler.
 */
public class CommonExceptionHandler extends ExceptionHandler {
    private final int monitorActionName;

    public CommonExceptionHandler(FragmentActivity activity, ErrorCallback callback) {
        this(activity, callback, 0);
    }

    public CommonExceptionHandler(FragmentActivity activity, ErrorCallback callback, int monitorActionName) {
        super(activity, null, callback);
        this.monitorActionName = monitorActionName;
    }

    public CommonExceptionHandler(Fragment fragment, ErrorCallback callback) {
        super(null, fragment, callback);
        this.monitorActionName = 0;
    }

    @Override
    protected boolean handleException(ApiException e) {
        if (monitorActionName != 0) {
            MonitorManager.getInstance().getModule("action_" + monitorActionName).reportError(e);
        }
        if (!e.isNetworkError()) {
            return false;
        }
        if (!notifyCallback(e) && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.passport_network_error, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
