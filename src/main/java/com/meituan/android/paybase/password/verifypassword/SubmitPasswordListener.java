/*
 * Hide callback that holds the typed password until the panel's hide animation completes. It then
 * passes the password to verifyPassword, which marks the fragment as submitting and hands it to
 * the host activity.
 */
package com.meituan.android.paybase.password.verifypassword;

final class SubmitPasswordListener implements com.meituan.android.paybase.password.PasswordVerifyFragment.HideCallback {
    private final PasswordVerifyFragment fragment;
    private final String password;

    private SubmitPasswordListener(PasswordVerifyFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    public static com.meituan.android.paybase.password.PasswordVerifyFragment.HideCallback create(PasswordVerifyFragment fragment, String password) {
        return new SubmitPasswordListener(fragment, password);
    }

    @Override
    public void onHide() {
        fragment.verifyPassword(password);
    }
}
