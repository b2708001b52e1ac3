package com.meituan.passport.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.R;

/**
 * Asks the user to agree to the user agreement and privacy policy (linked in the text). Agreeing
 * calls the agree listener, declining the dismiss listener; each is handed the dialog.
 */
public class PrivacyPolicyDialog extends DialogFragment {
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnDismissListener agreeListener;

    public PrivacyPolicyDialog() {
        setCancelable(false);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnArgeeListener(DialogInterface.OnDismissListener listener) {
        this.agreeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passport_dialog_privacy_policy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView text = view.findViewById(R.id.passport_policy_first2);
        text.setText(Html.fromHtml(getString(R.string.passport_policy_text)));
        text.setMovementMethod(new PassportLinkMovementMethod());
        view.findViewById(R.id.passport_policy_agree).setOnClickListener(v -> notify(agreeListener));
        view.findViewById(R.id.passport_policy_disagree).setOnClickListener(v -> notify(dismissListener));
    }

    private void notify(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            listener.onDismiss(getDialog());
        } else {
            dismissAllowingStateLoss();
        }
    }
}
