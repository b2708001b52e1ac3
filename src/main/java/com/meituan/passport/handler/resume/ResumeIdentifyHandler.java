package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.RxUtils;

import rx.Observable;

/**
 * The phone belongs to an account the user must confirm as theirs: the server's question is shown,
 * and on OK the request runs again with the confirmation ticket the server sent.
 */
public class ResumeIdentifyHandler extends ResumeHandler {
    public static final int CODE = 101157;

    private final String phone;

    public ResumeIdentifyHandler(FragmentActivity activity) {
        this(activity, null, null);
    }

    public ResumeIdentifyHandler(FragmentActivity activity, String phone, String countryCode) {
        super(activity);
        this.phone = phone == null ? null : "+" + countryCode + " " + phone;
    }

    @Override
    protected Observable<Observable> resume(final ApiException e, final Observable request) {
        if (e.code != CODE) {
            return null;
        }
        return ask(phone == null ? e.getMessage() : e.getMessage() + "\n" + phone, false)
                .map(ok -> RxUtils.with(request, e.data, RxUtils.fingerPrint()));
    }
}
