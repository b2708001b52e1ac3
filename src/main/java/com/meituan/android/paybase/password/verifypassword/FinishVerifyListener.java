/*
 * Hide callback that waits for the password panel's hide animation to end, then asks the verify
 * fragment to finish its activity, which does nothing once the fragment is detached.
 */
package com.meituan.android.paybase.password.verifypassword;

final class FinishVerifyListener implements com.meituan.android.paybase.password.PasswordVerifyFragment.HideCallback {
    private final PasswordVerifyFragment fragment;

    private FinishVerifyListener(PasswordVerifyFragment fragment) {
        this.fragment = fragment;
    }

    public static com.meituan.android.paybase.password.PasswordVerifyFragment.HideCallback create(PasswordVerifyFragment fragment) {
        return new FinishVerifyListener(fragment);
    }

    @Override
    public void onHide() {
        fragment.finishActivity();
    }
}
