/*
 * Web page fragment for the dialog activity: its back button and the back key both finish the
 * hosting activity instead of leaving that to the base fragment's handling.
 */
package com.meituan.android.paycommon.lib.webview;

import android.os.Bundle;
import android.view.View;

import com.meituan.android.paybase.webview.WebViewFragment;
import com.meituan.android.paycommon.lib.R;

public class DialogWebViewFragment extends WebViewFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void initViews() {
        backIconView.setIconResource(R.drawable.paycommon__webview_dialog_left_arrow);
        backButton.setClickListener(CloseClickListener.create(this));
    }

    void onCloseClick(View v) {
        closeDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onInterceptBack() {
        closeDialog();
        return false;
    }

    private void closeDialog() {
        // getActivity returns null once the fragment is detached, and closing then does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
