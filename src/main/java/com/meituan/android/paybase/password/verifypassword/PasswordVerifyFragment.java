/*
 * Runs one password check inside a host activity. The page text and scene come in through
 * arguments. Entering a password plays the hide animation and then submits it to the activity,
 * which reports failures back through handleError. The submitting flag is set on submit and
 * cleared on error, and together with a missing view it makes isBusy true. Back press and cancel
 * hide the panel before finishing the activity, and the forgotten-password paths open retrieval
 * with a request code chosen from the scene.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;
import android.os.Bundle;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.password.PayErrorHandler;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;
import com.meituan.android.paybase.retrofit.PayException;

public class PasswordVerifyFragment extends com.meituan.android.paybase.password.PasswordVerifyFragment
        implements com.meituan.android.paybase.common.utils.BackPressHandler, PasswordErrorHandler {

    private PasswordPageText pageText;
    private int scene;
    /**
     * True from submit until handleError runs; isBusy reads it.
     */
    private boolean submitting = false;

    /**
     * Values go into the arguments bundle, so onCreate reads them back under the same keys after
     * the fragment is recreated.
     */
    public static PasswordVerifyFragment newInstance(PasswordPageText pageText, int scene) {
        PasswordVerifyFragment fragment = new PasswordVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("response", pageText);
        bundle.putInt("scene", scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // May be null; getTitle and getTip check for that and fall back to the base class text.
        this.pageText = (PasswordPageText) args.getSerializable("response");
        this.scene = args.getInt("scene");
    }

    @Override
    protected void onPasswordEntered(final String plainPassword) {
        // Only a PasswordVerifyHost activity can take the password; with any other activity the
        // entry is ignored and no animation plays.
        if (getActivity() instanceof PasswordVerifyHost) {
            startHideAnimation(SubmitPasswordListener.create(this, plainPassword));
        }
    }

    void verifyPassword(String plainPassword) {
        // The hide animation can end after the fragment is detached, and then getActivity may be
        // null.
        if (!isAdded()) {
            return;
        }
        // Set before the call so that isBusy already reports true while the host works on the
        // submission.
        submitting = true;
        ((PasswordVerifyHost) getActivity()).submitPassword(plainPassword, this);
    }

    @Override
    public void onForgetPassword() {
        resetPassword();
        RetrievePasswordActivity.start(getActivity(), getRetrievePasswordRequestCode());
    }

    // Maps the scene to the request code used for retrieving the password.
    public int getRetrievePasswordRequestCode() {
        // Example: scene 5 gives 303, scene 7 gives 203, and any other scene gives 101.
        switch (scene) {
            case 5:
                return 303;
            case 7:
                return 203;
            default:
                return 101;
        }
    }

    void startRetrievePassword(Dialog dialog) {
        // The dialog click can arrive after the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        RetrievePasswordActivity.start(this.getActivity(), getRetrievePasswordRequestCode());
    }

    void finishActivity() {
        if (!isAdded()) {
            return;
        }
        getActivity().finish();
        // The report is only sent when the activity was actually finished here.
        CatReporter.report("paybiz_verify_platform_password", -9854);
    }

    @Override
    public boolean handleError(Exception exception) {
        // A detached or leaving fragment cannot show UI, so it returns false and the error stays
        // with the caller.
        if (!isAdded() || isRemoving()) {
            return false;
        }
        // Clears the busy state and shows the panel again, undoing the hide that ran before
        // submit.
        submitting = false;
        startShowAnimation();
        if (exception instanceof PayException) {
            PayException payException = (PayException) exception;
            // These two codes get a dialog with a retrieve-password button instead of inline text;
            // Cancel just closes the dialog.
            if (payException.getCode() == 965001 || payException.getCode() == 118013) {
                resetPassword();
                new com.meituan.android.paybase.common.dialog.PayDialog.Builder(getActivity())
                        .setTitle(exception.getMessage())
                        .setMessage(payException.formatCode())
                        .setNegativeButton(getString(R.string.paybase__btn_cancel), null)
                        .setPositiveButton(getString(R.string.paybase__password_retrieve), RetrievePasswordDialogListener.create(this))
                        .build()
                        .show();
                return true;
            }
        }
        if (PayErrorHandler.isAuthExpired(exception)) {
            // The cast relies on isAuthExpired being true only for a PayException.
            PayException payException = (PayException) exception;
            // The error text shows right away, and the input resets only when the view's animation
            // finishes.
            setAnimationFinishListener(PasswordViewCloseListener.create(this));
            clearPasswordInput();
            showError(payException.getMessage());
            return true;
        }
        // For any other error, the input is cleared and false lets the host deal with it.
        resetPassword();
        return false;
    }

    @Override
    public boolean isBusy() {
        return getView() == null || submitting;
    }

    @Override
    public boolean onBackPressed() {
        if (!isAdded()) {
            return true;
        }
        // Without window focus, for example while a dialog is on top, the press is swallowed and
        // nothing happens.
        if (!this.getActivity().hasWindowFocus()) {
            return true;
        }

        // Always consumes the press; the activity finishes only after the hide animation ends.
        startHideAnimation(FinishVerifyListener.create(this));
        return true;
    }

    @Override
    public void onCancel() {
        // Cancel follows the same path as back.
        onBackPressed();
    }

    @Override
    public String getTitle() {
        if (this.pageText != null) {
            return this.pageText.getPageTip();
        }
        return super.getTitle();
    }

    @Override
    public String getTip() {
        if (this.pageText != null) {
            return this.pageText.getSubPageTip();
        }
        return super.getTip();
    }
}
