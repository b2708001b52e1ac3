// Stand-in for the retrofit2 fork's RxJavaCallAdapterFactory (outside code): service methods that return rx.Observable.
// Each subscription sends the request once (on the given scheduler, if any) and emits the body of a 2xx answer, or the
// whole Response for Observable<Response<T>>; other statuses and I/O errors go to onError; unsubscribing cancels the call.
package com.sankuai.meituan.retrofit2.adapter.rxjava;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.Exceptions;
import rx.subscriptions.Subscriptions;

public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    private final Scheduler scheduler;

    private RxJavaCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    public static RxJavaCallAdapterFactory createWithScheduler(Scheduler scheduler) {
        return new RxJavaCallAdapterFactory(scheduler);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType) {
        if (!(returnType instanceof ParameterizedType) || ((ParameterizedType) returnType).getRawType() != Observable.class) {
            return null;
        }
        Type element = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        final boolean wholeResponse = element instanceof ParameterizedType
                && ((ParameterizedType) element).getRawType() == Response.class;
        final Type responseType = wholeResponse ? ((ParameterizedType) element).getActualTypeArguments()[0] : element;
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<Object> adapt(final Call<Object> original) {
                Observable<Object> observable = Observable.create(subscriber -> {
                    Call<Object> call = original.clone();
                    subscriber.add(Subscriptions.create(call::cancel));
                    try {
                        Response<Object> response = call.execute();
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (wholeResponse) {
                            subscriber.onNext(response);
                        } else if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                        } else {
                            subscriber.onError(new IOException("HTTP " + response.code()));
                            return;
                        }
                        subscriber.onCompleted();
                    } catch (Throwable t) {
                        Exceptions.throwIfFatal(t);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(t);
                        }
                    }
                });
                return scheduler != null ? observable.subscribeOn(scheduler) : observable;
            }
        };
    }
}
