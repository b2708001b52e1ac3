/*
 * Singleton UserLockHandler that WalletPayConfig registers with PayInit. It passes the activity,
 * error code and explanation text unchanged to UserLockDialogFragment.show.
 */
package com.meituan.retail.elephant.initimpl.wallet;

import android.app.Activity;

import com.meituan.android.paycommon.lib.config.UserLockHandler;
import com.meituan.passport.dialogs.UserLockDialogFragment;

final class UserLockDialogHandler implements UserLockHandler {
    private static final UserLockDialogHandler INSTANCE = new UserLockDialogHandler();

    private UserLockDialogHandler() {
    }

    public static UserLockHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void showUserLock(Activity activity, int errorCode, String userLockExplain) {
        UserLockDialogFragment.show(activity, errorCode, userLockExplain);
    }
}
