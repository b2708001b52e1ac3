/*
 * A transparent loading dialog with an optional message line. The back key cancels it, but touches
 * outside do not. show, isShowing and dismiss log and swallow any exception from the window, and
 * isShowing reports false when it fails.
 */
package com.meituan.mmp.lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.trace.TraceLog;

/**
 * 正在加载提示框
 */
public class LoadingDialog extends AlertDialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, HeraResources.style.TransparentDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HeraResources.layout.hera_loading_dialog);
        messageView = (TextView) findViewById(HeraResources.id.loading_message);
    }

    /**
     * The dialog is shown first so that onCreate has run and messageView has been looked up before
     * it is used. A null or empty message clears the text and hides the line.
     */
    public void setMessage(String message) {
        show();
        if (TextUtils.isEmpty(message)) {
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            TraceLog.d("LoadingDialog", e.getMessage());
        }
    }

    @Override
    public boolean isShowing() {
        try {
            return super.isShowing();
        } catch (Exception e) {
            TraceLog.d("LoadingDialog", e.getMessage());
            return false;
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            TraceLog.d("LoadingDialog", e.getMessage());
        }
    }
}
