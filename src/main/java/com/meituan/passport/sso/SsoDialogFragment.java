package com.meituan.passport.sso;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meituan.passport.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

/**
 * Lists the other apps' sessions; the one the user picks is emitted by getObservable().
 */
public class SsoDialogFragment extends DialogFragment {
    private final PublishSubject<SSOInfo> picks = PublishSubject.create();
    private List<SSOInfo> ssoList = new ArrayList<>();

    public SsoDialogFragment() {
        this(true);
    }

    public SsoDialogFragment(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setSsoList(List<SSOInfo> ssoList) {
        this.ssoList = new ArrayList<>(ssoList);
    }

    public Observable<SSOInfo> getObservable() {
        return picks;
    }

    /**
     * Closes this list once a login with the picked session has started.
     */
    public Action0 getCallback() {
        return this::dismissAllowingStateLoss;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[ssoList.size()];
        for (int i = 0; i < labels.length; i++) {
            SSOInfo info = ssoList.get(i);
            labels[i] = getString(R.string.passport_sso_item, info.nickname != null ? info.nickname : info.username, info.mobile);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.passport_sso_title)
                .setItems(labels, (dialog, which) -> picks.onNext(ssoList.get(which)))
                .setNegativeButton(R.string.passport_sso_other_ways, null)
                .create();
    }
}
