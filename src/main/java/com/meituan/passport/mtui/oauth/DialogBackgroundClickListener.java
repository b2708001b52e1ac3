/*
 * Forwards a click on the dialog's backdrop view to OAuthDialogFragment.onBackgroundClicked, which
 * dismisses the dialog; because the constructor is private, create is the only way to build one.
 */
package com.meituan.passport.mtui.oauth;

import android.view.View;

final class DialogBackgroundClickListener implements View.OnClickListener {
    private final OAuthDialogFragment fragment;

    private DialogBackgroundClickListener(OAuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final OAuthDialogFragment callback) {
        return new DialogBackgroundClickListener(callback);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackgroundClicked(view);
    }
}
