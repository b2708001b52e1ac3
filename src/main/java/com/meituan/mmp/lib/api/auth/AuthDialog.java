/*
 * Hosts an authorization prompt in a dialog. The constructor sets an empty RelativeLayout as the
 * content, and showAuthView adds an AuthView pinned to the bottom, then shows the dialog. Results
 * from the view pass through an inner forwarder. The forwarder dismisses the dialog on a grant (1)
 * or a refusal (-1), then hands the result to the caller's callback. Cancelling the dialog reports
 * 0.
 */
package com.meituan.mmp.lib.api.auth;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.hera.HeraResources;
import com.meituan.mmp.lib.widget.BaseDialog;

public class AuthDialog extends BaseDialog {
    private Activity activity;

    /**
     * Wraps the caller's callback so a click in the view closes the dialog before the result is
     * passed on.
     */
    private AuthResultForwarder authCallback;
    private RelativeLayout container;

    AuthDialog(Activity activity, AuthManager.AuthResultCallback callback) {
        super(activity);
        this.activity = activity;
        this.authCallback = new AuthResultForwarder().setCallback(callback);
        container = new RelativeLayout(this.activity);
        setContentView(container);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(HeraResources.StyleRes.MMPDialogExitAnimation);
        }
    }

    /**
     * Each call adds another AuthView to the same container, wired to authCallback, and then shows
     * the dialog.
     */
    void showAuthView(AppConfig config, String scopeName, String description){
        AuthView authView = new AuthView(activity);
        authView.bind(config, scopeName, description, authCallback);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(authView, layoutParams);
        show();
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * A cancel (back press or outside touch) reports 0 to the caller; AuthManager delivers 0 to
     * its waiters but does not store it.
     */
    public void cancel() {
        super.cancel();
        authCallback.onResult(0);
    }

    class AuthResultForwarder implements AuthManager.AuthResultCallback {
        AuthManager.AuthResultCallback callback;

        public AuthResultForwarder setCallback(AuthManager.AuthResultCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void onResult(int result) {
            // A result of 0 leaves the dialog open; only 1 and -1 close it before forwarding.
            if (result == 1 || result == -1) {
                AuthDialog.this.dismiss();
            }
            if (callback != null){
                callback.onResult(result);
            }
        }
    }
}
