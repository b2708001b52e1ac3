package com.meituan.passport.utils;

import android.view.View;

import com.sankuai.meituan.android.ui.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    /**
     * A toast for the page the view is on; null without a view.
     */
    public static Toast makeToast(View view, String text) {
        return view == null ? null : new Toast(view.getContext(), text);
    }
}
