/*
 * Logs in through the share API, sending a tourist token with the request's session and account
 * values. doRequest builds a resume chain and an exception chain, attaches a monitor and the
 * stored result callback, and runs the composed NewShareLoginFunc observable. RequestExecutor ties
 * that run to the activity's fragment manager.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.RequestExecutor;
import com.meituan.passport.exception.monitor.ExceptionMonitorFactory;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.exception.CommonExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.LoginExceptionHandler;
import com.meituan.passport.handler.resume.ResumeFinishHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.ResumeIdentifyHandler;
import com.meituan.passport.handler.resume.ResumeRiskHandler;
import com.meituan.passport.handler.resume.ResumeSecurityHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.NewShareLoginRequest;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.RxUtils;

public class NewShareLoginService extends BaseService<NewShareLoginRequest, User> {
  @Override
  protected void doRequest() {
    final FragmentActivity activity = getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    // Resume handlers are added in this order: risk, security, finish, identify. The risk handler
    // receives an empty phone number and code 600.
    ResumeHandler loginHandler = (ResumeHandler) HandlerChain.Builder.builder()
        .add(new ResumeRiskHandler(activity, "", 600))
        .add(new ResumeSecurityHandler(activity))
        .add(new ResumeFinishHandler(activity))
        .add(new ResumeIdentifyHandler(activity))
        .build();
    // CommonExceptionHandler receives code 600 and sits ahead of LoginExceptionHandler, both
    // reporting to the stored error callback.
    ExceptionHandler defaultErrorHandler = (ExceptionHandler) HandlerChain.Builder.builder()
        .add(new CommonExceptionHandler(activity, getErrorCallback(), 600))
        .add(new LoginExceptionHandler(activity, getErrorCallback()))
        .build();
    rx.Observable transform = RxUtils.compose(NewShareLoginFunc.create(this));
    // No default result callback is created here, and the monitor is built with code 400.
    RequestExecutor requestExecutor = RequestExecutor.getInstance()
        .setResumeHandler(loginHandler)
        .setExceptionHandler(defaultErrorHandler)
        .setLifecycle(activity.getSupportFragmentManager())
        .setObservable(transform)
        .setResultCallback(getResultCallback())
        .setMonitor(ExceptionMonitorFactory.<User>create(400));
    requestExecutor.execute();
  }

  rx.Observable requestNewShareLogin(String touristToken, String fp) {
    // fp is accepted to fit the Func2 shape but is not sent; the session value precedes the
    // account value here.
    return AccountApiProvider.getShareApi().newShareLogin(touristToken, request.sessionInfo.getValue(), request.accountInfo.getValue());
  }
}
