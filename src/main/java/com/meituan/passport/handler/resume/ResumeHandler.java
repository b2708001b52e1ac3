package com.meituan.passport.handler.resume;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.HandlerChain;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lets a failed request go on: a handler that knows the server's error code gives the request to
 * run next (often the same request with a verification value), once the user answered; the others
 * pass the failure on.
 */
public abstract class ResumeHandler extends HandlerChain {
    protected final FragmentActivity activity;

    protected ResumeHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * @return emits the request to run in place of the failed one (nothing: the login ends there),
     * or null when this handler can't resume it
     */
    protected abstract Observable<Observable> resume(ApiException e, Observable request);

    public final Observable<Observable> handle(ApiException e, Observable request) {
        Observable<Observable> resumed = activity.isFinishing() ? null : resume(e, request);
        if (resumed == null && next instanceof ResumeHandler) {
            return ((ResumeHandler) next).handle(e, request);
        }
        return resumed;
    }

    /**
     * Asks the user: emits what was typed (or "" without an input field) on OK, nothing on cancel.
     * The dialog shows on the main thread; what follows the answer runs off it.
     */
    protected Observable<String> ask(final String message, final boolean input) {
        return Observable.<String>create(subscriber -> {
            final EditText edit = input ? new EditText(activity) : null;
            new AlertDialog.Builder(activity).setMessage(message).setView(edit).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        subscriber.onNext(edit == null ? "" : edit.getText().toString());
                        subscriber.onCompleted();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> subscriber.onCompleted())
                    .show();
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
    }
}
