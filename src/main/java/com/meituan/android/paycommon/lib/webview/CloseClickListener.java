/*
 * Forwards a view click to the given DialogWebViewFragment's package-private onCloseClick, so the
 * fragment can give its back button a listener without exposing that method.
 */
package com.meituan.android.paycommon.lib.webview;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final DialogWebViewFragment dialogFragment;

    private CloseClickListener(DialogWebViewFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public static View.OnClickListener create(DialogWebViewFragment dialogFragment) {
        return new CloseClickListener(dialogFragment);
    }

    @Override
    public void onClick(View v) {
        dialogFragment.onCloseClick(v);
    }
}
