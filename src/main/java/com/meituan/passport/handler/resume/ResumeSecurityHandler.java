package com.meituan.passport.handler.resume;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The account must pass a security check first: after the server's notice, its check page (the
 * error's data) opens and this login ends.
 */
public class ResumeSecurityHandler extends ResumeHandler {
    public static final int CODE = 101055;

    public ResumeSecurityHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected Observable<Observable> resume(final ApiException e, Observable request) {
        if (e.code != CODE) {
            return null;
        }
        return ask(e.getMessage(), false).observeOn(AndroidSchedulers.mainThread()).doOnNext(ok -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(e.data)));
            } catch (ActivityNotFoundException ignored) {
                // no browser: the notice was all the user gets
            }
        }).ignoreElements().cast(Observable.class);
    }
}
