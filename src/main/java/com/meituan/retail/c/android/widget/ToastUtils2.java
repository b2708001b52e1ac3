package com.meituan.retail.c.android.widget;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.c.android.utils.DisplayUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

public final class ToastUtils2 {

    /**
     * Held weakly so the toast anchor does not keep a view or its activity alive.
     */
    private static WeakReference<View> anchorView;  // Toast anchor

    /**
     * showToast
     *
     * @param messageId pass res id of the message
     */
    public static void showToast(@StringRes int messageId) {
        showToast(messageId, -1);
    }

    /**
     * @param messageId pass the id of message
     * @param duration  duration of the toast show
     */
    public static void showToast(@StringRes int messageId, int duration) {
        showToast(AppDelegate.getAppContext().getText(messageId), duration);
    }

    /**
     * @param charSequence pass the message to show
     * @param duration     duration of the toast show
     */
    public static void showToast(CharSequence charSequence, int duration) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }

        SnackbarBuilder toaster = null;
        // The anchor view takes precedence over the current activity. If neither exists, the
        // message is dropped silently.
        View anchorView = getAnchorView();
        if (anchorView != null) {
            toaster = new SnackbarBuilder(anchorView, charSequence, duration);
        } else if (AppStatusMonitor.getInstance().getCurrentActivity() != null) {
            toaster = new SnackbarBuilder(AppStatusMonitor.getInstance().getCurrentActivity(), charSequence, duration);
        }

        if (toaster == null) {
            return;
        }
        // 10dp is converted to pixels for the current display density.
        toaster.setMarginBottom(DisplayUtils.dp2px(AppDelegate.getAppContext(), 10.0F)).show();
    }

    private static View getAnchorView() {
        if (anchorView == null) {
            return null;
        }

        // This is null once the referenced view has been garbage collected.
        return anchorView.get();
    }
}
