package com.meituan.passport.utils;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.plugins.ConfigHolder;

import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * Builds the Observables the sign-in services run. A request function takes two strings: at first
 * "" (no verification token yet) and the device fingerprint; a resume handler runs it again with
 * the values it obtained ({@link #with}).
 */
public final class RxUtils {
    private RxUtils() {
    }

    public static Observable compose(Func2 request) {
        return new Composed(request, "", null);
    }

    /**
     * The request again, made with these two values (and resumable again); an Observable not made
     * by compose is returned as it is.
     */
    public static Observable with(Observable request, String first, String second) {
        return request instanceof Composed ? new Composed(((Composed) request).request, first, second) : request;
    }

    /**
     * A request function given a fresh request code and this app's joint-login key.
     */
    public static Observable toObservable(final Func2 request) {
        return Observable.defer(() -> call(request, UUID.randomUUID().toString(), PassportConfig.getInstance().getJoinKey()));
    }

    public static Subscriber compose(Action1 action) {
        return toSubscriber(action);
    }

    /**
     * Hands each item to the action; a failure ends the subscription quietly.
     */
    public static Subscriber toSubscriber(final Action1 action) {
        return new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                android.util.Log.w("RxUtils", "request failed", e);
            }

            @Override
            public void onNext(Object o) {
                action.call(o);
            }
        };
    }

    public static String fingerPrint() {
        return ConfigHolder.getInstance().getFingerPrintPlugin().getFingerPrint();
    }

    @SuppressWarnings("unchecked")
    private static Observable<Object> call(Func2 request, String first, String second) {
        return (Observable<Object>) request.call(first, second);
    }

    private static final class Composed extends Observable<Object> {
        final Func2 request;

        /**
         * @param second null for the fingerprint at the time the request runs
         */
        Composed(final Func2 request, final String first, final String second) {
            super(subscriber -> call(request, first, second != null ? second : fingerPrint()).unsafeSubscribe(subscriber));
            this.request = request;
        }
    }
}
