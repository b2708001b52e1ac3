package com.meituan.retail.c.android.mrn.business.callback;

/**
 * The answer of a UserProfileManager call: its result, or why it failed (cancelled included).
 */
public interface ProfileCallback<T> {
    void onSuccess(T result);

    void onFail(String message);
}
