/*
 * Routes a click on the cancel view to OAuthDialogFragment.onCancelClicked, which dismisses the
 * dialog; because the constructor is private, create is the only way to build one.
 */
package com.meituan.passport.mtui.oauth;

import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
    private final OAuthDialogFragment fragment;

    private DialogCancelClickListener(OAuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final OAuthDialogFragment callback) {
        return new DialogCancelClickListener(callback);
    }

    @Override
    public void onClick(View view) {
        fragment.onCancelClicked(view);
    }
}
