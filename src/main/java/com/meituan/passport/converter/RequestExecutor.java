package com.meituan.passport.converter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.resume.ResumeHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs one sign-in request off the main thread with a loading dialog on the page: a failure first
 * goes to the resume handlers (which may run something in its place), then to the exception
 * handlers; the answer goes to the result callback. Nothing is delivered once the page is gone.
 */
public class RequestExecutor<T> {
    private static final String LOADING_TAG = "passport_loading";

    private ResumeHandler resumeHandler;
    private ExceptionHandler exceptionHandler;
    private int loadingResource;
    private FragmentManager lifecycle;
    private Observable<T> observable;
    private ResultCallback<T> resultCallback;
    private ExceptionMonitor<T> monitor;

    public static RequestExecutor getInstance() {
        return new RequestExecutor();
    }

    public RequestExecutor<T> setResumeHandler(ResumeHandler resumeHandler) {
        this.resumeHandler = resumeHandler;
        return this;
    }

    public RequestExecutor<T> setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    public RequestExecutor<T> setLoadingResource(int loadingResource) {
        this.loadingResource = loadingResource;
        return this;
    }

    public RequestExecutor<T> setLifecycle(FragmentManager lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public RequestExecutor<T> setObservable(Observable<T> observable) {
        this.observable = observable;
        return this;
    }

    public RequestExecutor<T> setResultCallback(ResultCallback<T> resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public RequestExecutor<T> setMonitor(ExceptionMonitor<T> monitor) {
        this.monitor = monitor;
        return this;
    }

    public void execute() {
        showLoading();
        resumable(observable).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable t) {
                hideLoading();
                ApiException e = ApiException.from(t);
                if (monitor != null) {
                    monitor.onError(e);
                }
                if (isPageAlive() && exceptionHandler != null) {
                    exceptionHandler.handle(e);
                }
            }

            @Override
            public void onNext(T result) {
                hideLoading();
                if (monitor != null) {
                    monitor.onSuccess(result);
                }
                if (isPageAlive() && resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Observable<T> resumable(final Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(t -> {
                    Observable<Observable> next = resumeHandler == null || !isPageAlive() ? null
                            : resumeHandler.handle(ApiException.from(t), request);
                    return next == null ? Observable.<T>error(t) : next.flatMap(resumed -> resumable((Observable<T>) resumed));
                });
    }

    private boolean isPageAlive() {
        return lifecycle == null || !lifecycle.isDestroyed();
    }

    private void showLoading() {
        if (lifecycle != null && loadingResource != 0 && !lifecycle.isStateSaved()) {
            LoadingDialog dialog = new LoadingDialog();
            Bundle args = new Bundle();
            args.putInt("text", loadingResource);
            dialog.setArguments(args);
            lifecycle.beginTransaction().add(dialog, LOADING_TAG).commitNowAllowingStateLoss();
        }
    }

    private void hideLoading() {
        Fragment dialog = lifecycle == null || lifecycle.isDestroyed() ? null : lifecycle.findFragmentByTag(LOADING_TAG);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    public static class LoadingDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(getArguments().getInt("text")));
            setCancelable(false);
            return dialog;
        }
    }
}
