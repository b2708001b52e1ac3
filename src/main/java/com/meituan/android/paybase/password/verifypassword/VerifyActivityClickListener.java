/*
 * View click listener that forwards each click to the activity's onViewClick, so one method
 * handles the clicks of every view it is set on.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.view.View;

final class VerifyActivityClickListener implements View.OnClickListener {
    private final PasswordVerifyActivity activity;

    private VerifyActivityClickListener(PasswordVerifyActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PasswordVerifyActivity activity) {
        return new VerifyActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onViewClick(view);
    }
}
