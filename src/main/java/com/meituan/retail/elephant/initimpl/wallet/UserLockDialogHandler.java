package com.meituan.retail.elephant.initimpl.wallet;

import android.app.Activity;

import com.meituan.android.paycommon.lib.config.f;
import com.meituan.passport.dialogs.UserLockDialogFragment;

final class UserLockDialogHandler implements f {
    private static final UserLockDialogHandler INSTANCE = new UserLockDialogHandler();

    private UserLockDialogHandler() {
    }

    public static f getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Activity activity, int errorCode, String userLockExplain) {
        UserLockDialogFragment.show(activity, errorCode, userLockExplain);
    }
}
