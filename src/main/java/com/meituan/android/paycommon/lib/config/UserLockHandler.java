package com.meituan.android.paycommon.lib.config;

import android.app.Activity;

/**
 * Explains to the user that their account is locked for payments (the app's dialog).
 */
public interface UserLockHandler {

    void showUserLock(Activity activity, int errorCode, String userLockExplain);
}
