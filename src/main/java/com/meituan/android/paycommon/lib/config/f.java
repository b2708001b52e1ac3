package com.meituan.android.paycommon.lib.config;

import android.app.Activity;

/**
 * Explains to the user that their account is locked for payments (the app's dialog).
 */
public interface f {

    void a(Activity activity, int errorCode, String userLockExplain);
}
