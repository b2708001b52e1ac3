/*
 * Fetches the list of logged-in apps from the share API, sending a tourist token together with the
 * request's account and session values. doRequest builds an exception chain of a Common handler
 * followed by a Login handler. It then runs the composed observable through RequestExecutor, with
 * no resume handler and no loading text.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.RequestExecutor;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.exception.CommonExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.LoginExceptionHandler;
import com.meituan.passport.pojo.LoggedInAppsResult;
import com.meituan.passport.pojo.request.LoggedInAppsRequest;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.RxUtils;

public class LoggedInAppsService extends BaseService<LoggedInAppsRequest, LoggedInAppsResult> {
  @Override
  protected void doRequest() {
    FragmentActivity activity = getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    ExceptionHandler exceptionHandler = (ExceptionHandler) HandlerChain.Builder.builder()
        .add(new CommonExceptionHandler(activity, getErrorCallback()))
        .add(new LoginExceptionHandler(activity, getErrorCallback()))
        .build();
    rx.Observable transform = RxUtils.compose(LoggedInAppsFunc.create(this));
    // The stored callback is passed as is, with no default created, so it is null if none was set.
    RequestExecutor requestExecutor = RequestExecutor.getInstance()
        .setExceptionHandler(exceptionHandler)
        .setLifecycle(activity.getSupportFragmentManager())
        .setObservable(transform)
        .setResultCallback(getResultCallback());
    requestExecutor.execute();
  }

  rx.Observable requestLoggedInApps(String touristToken, String fp) {
    // fp is accepted to fit the Func2 shape but is not sent; the account value precedes the
    // session value.
    return AccountApiProvider.getShareApi().getLoggedInApps(touristToken, request.accountInfo.getValue(), request.sessionInfo.getValue());
  }
}
