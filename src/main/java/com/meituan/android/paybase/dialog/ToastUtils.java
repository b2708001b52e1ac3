package com.meituan.android.paybase.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.meituan.android.paybase.utils.ToastManager;

/**
 * The pay pages' toasts (through ToastManager): plain, or an error with its code as detail.
 */
public final class ToastUtils {

    public enum ToastType {
        TOAST_TYPE_COMMON, TOAST_TYPE_SUCCESS, TOAST_TYPE_EXCEPTION
    }

    private ToastUtils() {
    }

    public static void showToast(Activity activity, String message) {
        new ToastManager.ToastParams().setMessage(message).setType(ToastType.TOAST_TYPE_COMMON).show(activity);
    }

    public static void showErrorToast(Activity activity, String message, String detail) {
        new ToastManager.ToastParams().setMessage(message).setDetail(detail)
                .setType(ToastType.TOAST_TYPE_EXCEPTION).show(activity);
    }

    /** "message detail", the detail in the given colour. */
    public static CharSequence formatDetailText(String message, String detail, int detailColor) {
        SpannableStringBuilder text = new SpannableStringBuilder(message == null ? "" : message).append(' ');
        int start = text.length();
        text.append(detail);
        text.setSpan(new ForegroundColorSpan(detailColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
