/*
 * Provides a base fragment for entering a password on a secure on-screen keyboard; subclasses get
 * the finished password through onPasswordEntered. onViewCreated binds the views and registers the
 * fragment as listener of both the keyboard and the password view. Key presses flow from the
 * keyboard into the password view, and a completed password comes back through onPasswordChanged.
 * The public helpers use the bound views, so those that touch passwordView must only be called
 * after onViewCreated has run.
 */
package com.meituan.android.paybase.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.widgets.keyboard.SafeKeyBoardView;
import com.meituan.android.paybase.widgets.password.SafePasswordView;

/**
 * Description: 有输密码功能的键盘界面交互
 */
public abstract class PasswordKeyboardFragment extends PayBaseFragment
        implements View.OnClickListener, SafeKeyBoardView.OnKeyClickListener, SafePasswordView.OnPasswordChangedListener {

    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    protected TextView topMessage;
    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    protected TextView subMessage;

    private String defaultTip;
    private SafeKeyBoardView keyboard;
    private SafePasswordView passwordView;
    private TextView errorTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paybase__password_keyboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topMessage = (TextView) view.findViewById(R.id.top_message);
        subMessage = (TextView) view.findViewById(R.id.sub_message);
        keyboard = (SafeKeyBoardView) view.findViewById(R.id.safe_keyboard);
        passwordView = (SafePasswordView) view.findViewById(R.id.safe_password);
        errorTip = (TextView) view.findViewById(R.id.error_tip);
        // Both listeners must be registered here; without them key presses would never reach the
        // password view and a finished password would never reach onPasswordEntered.
        keyboard.setListener(this);
        passwordView.setListener(this);
    }

    @Override
    public void onPasswordChanged(String password, boolean complete) {
        // Partial input is ignored; the subclass sees the password only once the view reports it
        // complete.
        if (complete) {
            onPasswordEntered(password);
        }
    }


    @Override
    public void onDigitClick(String digit) {
        // Key presses are dropped for as long as the view reports it is shaking, so input cannot
        // change during the error animation; an accepted press also clears any error shown.
        if (!passwordView.isShaking()) {
            hideError();
            passwordView.addDigit(digit);
        }
    }

    @Override
    public void onDeleteClick() {
        if (!passwordView.isShaking()) {
            hideError();
            passwordView.deleteDigit();
        }
    }

    protected abstract void onPasswordEntered(String password);
    
    public void resetPassword() {
        passwordView.clear();
    }

    /**
     * Does not clear digits itself; it only starts the shake, during which the keyboard handlers
     * above ignore input.
     */
    public void clearPasswordInput() {
        passwordView.playShake();
    }

    public void showError(String message) {
        if (errorTip != null) {
            // A null or empty message leaves the tip exactly as it was.
            if (!TextUtils.isEmpty(message)) {
                errorTip.setText(message);
                errorTip.setTextColor(getResources().getColor(R.color.paybase__serious_error_text_color));
                errorTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideError() {
        // Runs only while the tip is visible. With no default tip the view goes INVISIBLE, keeping
        // its space in the layout; otherwise the default text returns in the normal colour.
        if (errorTip != null && errorTip.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(defaultTip)) {
                errorTip.setVisibility(View.INVISIBLE);
            } else {
                errorTip.setText(defaultTip);
                errorTip.setTextColor(getResources().getColor(R.color.paybase__text_color_3));
            }
        }
    }

    public void setAnimationFinishListener(SafePasswordView.OnAnimationFinishListener animationFinishListener) {
        passwordView.setOnAnimationFinish(animationFinishListener);
    }

    @Override
    public void onClick(View view) {
    }
}
