package com.meituan.passport.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.pojo.request.BaseRequest;

/**
 * One sign-in request of a page; a click on the view it is set on runs it.
 */
public interface RequestService<T extends BaseRequest, R> extends View.OnClickListener {
    void setActivity(FragmentActivity activity);

    void setFragment(Fragment fragment);

    /**
     * The fragment whose page shows the request and its outcome.
     */
    default void setTarget(Fragment fragment) {
        setFragment(fragment);
    }

    void setRequest(T request);

    void setResultCallback(ResultCallback<R> resultCallback);

    void setErrorCallback(ErrorCallback errorCallback);

    void execute();
}
