package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The account can't sign in here (it is locked): the server's reason is shown and the login page
 * closes.
 */
public class ResumeFinishHandler extends ResumeHandler {
    public static final int CODE = 101135;

    public ResumeFinishHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected Observable<Observable> resume(ApiException e, Observable request) {
        if (e.code != CODE) {
            return null;
        }
        return ask(e.getMessage(), false).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(activity::finish)
                .ignoreElements().cast(Observable.class);
    }
}
