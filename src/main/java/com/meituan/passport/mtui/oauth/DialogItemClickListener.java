/*
 * Binds one ItemData to one row view, so a tap calls OAuthDialogFragment.onItemClicked with that
 * item. onViewCreated builds one listener per row, and the fragment passes the item on to its
 * ItemSelectListener.
 */
package com.meituan.passport.mtui.oauth;

import android.view.View;

final class DialogItemClickListener implements View.OnClickListener {
    private final OAuthDialogFragment fragment;
    private final OAuthDialogFragment.ItemData data;

    private DialogItemClickListener(OAuthDialogFragment fragment, OAuthDialogFragment.ItemData data) {
        this.fragment = fragment;
        this.data = data;
    }

    public static View.OnClickListener create(final OAuthDialogFragment callback, OAuthDialogFragment.ItemData data) {
        return new DialogItemClickListener(callback, data);
    }

    @Override
    public void onClick(View view) {
        fragment.onItemClicked(data,view);
    }
}
