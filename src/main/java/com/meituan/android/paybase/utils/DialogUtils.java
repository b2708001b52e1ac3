/*
 * Returns the android.os.Message objects held in Dialog's private cancel, dismiss and show fields
 * to the message pool by reflection, on API levels from O up and below Lollipop only. Each failure
 * is reported as an analytics event and never thrown to the caller.
 */
package com.meituan.android.paybase.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

import java.lang.reflect.Field;

public final class DialogUtils {

    public static void recycleDialog(final DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        // Devices from Lollipop up to below O skip the recycling entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field cancelMessage = Dialog.class.getDeclaredField("mCancelMessage");
                recycleDialogField(cancelMessage, dialog);
                Field dismissMessage = Dialog.class.getDeclaredField("mDismissMessage");
                recycleDialogField(dismissMessage, dialog);
                Field showMessage = Dialog.class.getDeclaredField("mShowMessage");
                recycleDialogField(showMessage, dialog);
            } catch (Throwable e) {
                AnalyseUtils.logEvent("b_an74lgy8", new AnalyseUtils.MapBuilder()
                        .add("scene", "DialogUtil_recycleDialog")
                        .add("message", e.getMessage()).build());
            }
        }
    }

    /**
     * Reads one Message field from the dialog and recycles it; a null field value fails the
     * instanceof test and is left alone.
     */
    private static void recycleDialogField(final Field field, final DialogInterface dialog) {
        try {
            field.setAccessible(true);
            Object value = field.get(dialog);//可以不用指定Dialog类。因为都是父类继承的
            if (value instanceof Message) {
                ((Message) value).recycle();
            }
        } catch (Throwable e) {
            AnalyseUtils.logEvent("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "DialogUtil_recycle")
                    .add("message", e.getMessage()).build());
        }
    }
}
