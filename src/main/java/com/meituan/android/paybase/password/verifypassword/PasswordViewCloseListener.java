/*
 * Animation-finish listener the fragment installs on an expired-auth error; when the password
 * view's animation finishes, it calls the fragment's resetPassword so the input starts over.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.widgets.password.SafePasswordView;

final class PasswordViewCloseListener implements SafePasswordView.OnAnimationFinishListener {
    private final PasswordVerifyFragment fragment;

    private PasswordViewCloseListener(PasswordVerifyFragment fragment) {
        this.fragment = fragment;
    }

    public static SafePasswordView.OnAnimationFinishListener create(PasswordVerifyFragment fragment) {
        return new PasswordViewCloseListener(fragment);
    }

    @Override
    public void onFinish() {
        fragment.resetPassword();
    }
}
