/*
 * Shows a privacy-policy dialog on the first launch after a fresh install and remembers in secure
 * preferences that the user agreed. isNewInstalled decides whether to show it, and
 * showPolicyDialog shows it; on agreement it calls recordState, so later isNewInstalled calls
 * return false. The dialog subclass blocks the back key and gives its policy text a link movement
 * method. That method opens URL links itself and unwraps links whose host is empty into the URL
 * held in their "url" parameter.
 */
package com.meituan.retail.c.android.account;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.dialogs.PrivacyPolicyDialog;
import com.meituan.retail.client.android.app.SecurePreferences;

public class LaunchPrivacyPolicyHelper {

    private static final String SP_NAME = "LaunchPrivacyPolicyHelper";
    private static final String KEY ="launch_privacy_dialog";
    private Context mContext;

    public LaunchPrivacyPolicyHelper(Context context){
        mContext = context.getApplicationContext();
    }

    /**
     * True only when the app has not been updated since install (first install time equals last
     * update time) and the agree flag is unset; an update from an older version makes the two
     * times differ, so the result is false.
     */
    public boolean isNewInstalled(){
        boolean newInstall = false;
        // Any failure reading package info leaves newInstall false, so the dialog is skipped.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            newInstall = info.firstInstallTime == info.lastUpdateTime;
        } catch (Throwable e) {
        }
        if (newInstall) {
            boolean hasShowDialog =  SecurePreferences.getInstance().getBoolean(KEY, false,SP_NAME);
            return !hasShowDialog;
        }

        return false;
    }

    /**
     * Called only from the agree listener; other ways of closing the dialog leave the flag unset,
     * so the dialog is offered again on the next check.
     */
    private void recordState() {
        SecurePreferences.getInstance().putBoolean(KEY, true,SP_NAME);
    }

    /**
     * Either listener may be null; disAgreeListener is forwarded from the dialog's dismiss
     * listener, and agreeListener from its agree listener after the flag is saved.
     */
    public void showPolicyDialog(FragmentManager manager,final DialogInterface.OnDismissListener disAgreeListener, final DialogInterface.OnDismissListener agreeListener){
        PrivacyPolicyDialogMaicai dialog = new PrivacyPolicyDialogMaicai();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (disAgreeListener != null) {
                    disAgreeListener.onDismiss(dialog);
                }
            }
        });
        dialog.setOnArgeeListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recordState();
                dialog.dismiss();
                if (agreeListener != null) {
                    agreeListener.onDismiss(dialog);
                }
            }
        });
        dialog.show(manager, KEY);
    }

    public static class PrivacyPolicyDialogMaicai extends PrivacyPolicyDialog {
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Dialog dialog = getDialog();
            if(dialog != null){
                // Block the back key so the dialog can only be closed by a choice
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Swaps the movement method of the policy text so that taps on its links go through
            // MiacaiLaunchLinkMovementMethod.
            TextView textView = view.findViewById(com.meituan.retail.c.android.base.R.id.passport_policy_first2);
            textView.setMovementMethod(MiacaiLaunchLinkMovementMethod.getIns());
        }
    }

    public static class MiacaiLaunchLinkMovementMethod extends PassportLinkMovementMethod{

        private static MiacaiLaunchLinkMovementMethod sInstance;
        /**
         * Creates one shared instance on first call; it keeps no per-widget state, so every text
         * view can use the same object.
         */
        public static MiacaiLaunchLinkMovementMethod getIns(){
            if(sInstance == null)sInstance = new MiacaiLaunchLinkMovementMethod();
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Only down and up are handled here; moves, cancels and other actions fall through to
            // the parent method.
            int action = event.getAction();
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN){
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to text-layout coordinates, e.g. a touch at x=120 with
                // 20px left padding and scrollX 0 maps to x=100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Spans covering the touched character; only the first one is acted on.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if(action == MotionEvent.ACTION_UP) {
                        // URL spans are opened here with an explicit intent rather than onClick so
                        // the empty-host unwrapping applies; other clickable spans run their own
                        // onClick.
                        if(link[0] instanceof URLSpan) {
                            Uri uri = Uri.parse(((URLSpan) link[0]).getURL());
                            // A link with an empty host carries the real target in its "url" parameter
                            if(uri != null && TextUtils.equals(uri.getHost(), "")){
                                String url = uri.getQueryParameter("url");
                                if(!TextUtils.isEmpty(url)){
                                    uri = Uri.parse(url);
                                }else{
                                    // An empty-host link without a url parameter is swallowed: the
                                    // touch is consumed and nothing opens.
                                    return true;
                                }
                            }
                            Context context = widget.getContext();
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Tags the intent with this app's package so a browser can reuse the
                            // window it opened for this app.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                            try {
                                // When no app can handle the link, only a warning is logged.
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
                            }

                        }else{
                            link[0].onClick(widget);
                        }
                    }else if(action == MotionEvent.ACTION_DOWN){
                        // On down the link text is selected to highlight it; the action itself
                        // runs on the matching up.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    // Consumes the event so the parent method does not also handle a touch on a
                    // link.
                    return true;
                } else {
                    // A touch outside any link clears the highlight before the parent method
                    // handles it.
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

}
