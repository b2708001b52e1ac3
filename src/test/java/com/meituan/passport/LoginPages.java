package com.meituan.passport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import com.meituan.retail.c.android.account.RetailAccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the login page as a user would: open it, type, click, wait for the server's answer.
 */
final class LoginPages {
    private static ActivityController<LoginActivity> opened;

    private LoginPages() {
    }

    /**
     * The login page the account manager opens.
     */
    static LoginActivity open() {
        RetailAccountManager.getInstance().login();
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The login page of the intent the app started; a page still open goes first, as the system destroys a finished one.
     */
    static LoginActivity open(Intent started) {
        destroy();
        opened = Robolectric.buildActivity(LoginActivity.class, started).setup();
        return opened.get();
    }

    /**
     * Destroys the last page opened, as the system does once it finished; a test's end closes one left open.
     */
    static void destroy() {
        if (opened != null) {
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    static void click(Activity page, int id) {
        click(page.getWindow().getDecorView(), id);
    }

    static void click(android.view.View view, int id) {
        view.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds (the requests run on other threads).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(5);
        }
    }

    /**
     * The dialog the page shows now (loading dialogs aside), or null.
     */
    static AlertDialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static AlertDialog awaitDialog() throws Exception {
        return awaitDialogAfter(null);
    }

    /**
     * Answers a dialog (clicks one of its buttons) and waits for the next one.
     */
    static AlertDialog answer(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        idle();
        return awaitDialogAfter(dialog);
    }

    private static AlertDialog awaitDialogAfter(AlertDialog previous) throws Exception {
        await(() -> shownDialog() != null && shownDialog() != previous);
        return shownDialog();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
