/*
 * Animation-finish listener that passes the end of a SafePasswordView animation on to the host's
 * onForgetPassword; instances come only from create, as the constructor is private.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.widgets.password.SafePasswordView;

final class ForgetPasswordClickListener implements SafePasswordView.OnAnimationFinishListener {
    private final ForgetPasswordHost host;

    private ForgetPasswordClickListener(ForgetPasswordHost host) {
        this.host = host;
    }

    public static SafePasswordView.OnAnimationFinishListener create(ForgetPasswordHost host) {
        return new ForgetPasswordClickListener(host);
    }

    @Override
    public void onFinish() {
        host.onForgetPassword();
    }
}
