package com.meituan.android.yoda;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.interfaces.YodaResponseListener;
import com.meituan.android.yoda.util.Utils;

/**
 * The verification SDK's entry: confirms the user for a request code that a business server got
 * from the verify server. The verify server decides how (face, voice); the listener hears the
 * outcome.
 */
public final class YodaConfirm {
    private final FragmentActivity activity;
    private final YodaResponseListener listener;

    private YodaConfirm(FragmentActivity activity, YodaResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static YodaConfirm create(FragmentActivity activity, YodaResponseListener listener) {
        Utils.init(activity);
        return new YodaConfirm(activity, listener);
    }

    /** Starts the verification of this request code. */
    public void startConfirm(String requestCode) {
        YodaConfirmActivity.start(activity, requestCode, listener, null, -1);
    }
}
