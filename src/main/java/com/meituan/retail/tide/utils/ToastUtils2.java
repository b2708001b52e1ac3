/*
 * Shows short messages as a snackbar at the bottom of the screen, with the text given directly or
 * taken from a string resource.
 */
package com.meituan.retail.tide.utils;

import android.app.Application;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.meituan.retail.c.android.utils.DisplayUtils;
import com.meituan.retail.tide.TideApplication;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

public final class ToastUtils2 {

    private static WeakReference<View> cachedView;

    public static void showToast(@StringRes int messageResId) {
        showToastWithDuration(messageResId, -1);
    }

    public static void showToastWithDuration(@StringRes int messageResId, int duration) {
        Application application = TideApplication.getApplication();
        CharSequence text = application.getText(messageResId);
        showToastText(text, duration);
    }

    public static void showToastText(CharSequence text, int duration) {
        // Empty or null text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            SnackbarBuilder snackbar = null;
            // The cached view is used only while its weak reference still holds it; otherwise the
            // current activity hosts the snackbar, and with neither nothing is shown.
            View contentView = getCachedView();
            if (contentView != null) {
                snackbar = new SnackbarBuilder(contentView, text, duration);
            } else if (TideApplication.getCurrentActivity() != null) {
                snackbar = new SnackbarBuilder(TideApplication.getCurrentActivity(), text, duration);
            }

            if (snackbar != null) {
                // Bottom-centred, with a 5 dp margin converted to pixels for the current screen.
                snackbar.setGravity(Gravity.BOTTOM | Gravity.CENTER)
                        .setMarginBottom(DisplayUtils.dp2px(TideApplication.getApplication(), 5.0f))
                        .setAlpha(100)
                        .show();
            }
        }
    }

    private static View getCachedView() {
        // Null before any view is cached or after the view is collected.
        return cachedView == null ? null : cachedView.get();
    }
}
