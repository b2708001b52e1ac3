package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.RxUtils;

import rx.Observable;
import rx.functions.Func2;

/**
 * The login needs a second step: the server sent a ticket, and the service's next request (the
 * listener) runs with it and the fingerprint.
 */
public class ResumeLoginHandler extends ResumeHandler {
    public static final int CODE = 101190;

    private final Func2 listener;

    public ResumeLoginHandler(FragmentActivity activity, Func2 listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected Observable<Observable> resume(ApiException e, Observable request) {
        if (e.code != CODE) {
            return null;
        }
        String fingerPrint = RxUtils.fingerPrint();
        return Observable.just(RxUtils.with((Observable) listener.call(e.data, fingerPrint), e.data, fingerPrint));
    }
}
