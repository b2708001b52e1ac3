package com.meituan.mmp.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.meituan.mmp.lib.hera.HeraResources;

/**
 * A dialog over the whole width of the screen, at its bottom.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity) {
        super(activity, HeraResources.style.ModalDialog);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        super.show();
    }
}
