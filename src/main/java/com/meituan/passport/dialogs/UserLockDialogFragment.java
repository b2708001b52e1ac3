package com.meituan.passport.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;

/**
 * Tells the user their account is locked (the server's error code and explanation).
 */
public class UserLockDialogFragment extends DialogFragment {
    public static void show(Activity activity, int errorCode, String explain) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        UserLockDialogFragment dialog = new UserLockDialogFragment();
        Bundle args = new Bundle();
        args.putInt("code", errorCode);
        args.putString("explain", explain);
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "user_lock");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.passport_user_locked, getArguments().getInt("code")))
                .setMessage(getArguments().getString("explain"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
