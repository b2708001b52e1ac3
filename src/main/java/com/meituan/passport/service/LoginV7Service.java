/*
 * Performs a login through the loginv7 endpoint using the request's parameters. doRequest
 * assembles a five-stage resume chain, an exception chain and a monitor, all tagged with code 100.
 * It then runs the observable built from LoginObservableFactory. loginV7Simple and loginV7Full are
 * the endpoint calls and differ only in whether token and recId are supplied.
 */
package com.meituan.passport.service;

import android.support.annotation.RestrictTo;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.RequestExecutor;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.monitor.ExceptionMonitorFactory;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.resume.ResumeFinishHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.ResumeIdentifyHandler;
import com.meituan.passport.handler.resume.ResumeLoginHandler;
import com.meituan.passport.handler.resume.ResumeRiskHandler;
import com.meituan.passport.handler.resume.ResumeSecurityHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.LoginV7Request;
import com.meituan.passport.successcallback.LoginSuccessCallback;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.RxUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LoginV7Service extends BaseService<LoginV7Request, User> {

  @Override
  protected void doRequest() {
    FragmentActivity activity = getActivity();
    // Without a live, non-finishing activity or a request, nothing is sent.
    if (activity != null && request != null) {
      // Resume handlers are added in this order: login, risk with the phone number and code 100,
      // finish, identify, then security.
      ResumeHandler loginHandler = (ResumeHandler) HandlerChain.Builder.builder()
        .add(new ResumeLoginHandler(activity, ResumeListenerFactory.create(this)))
        .add(new ResumeRiskHandler(activity, request.phoneInfo.getValue().number, 100))
        .add(new ResumeFinishHandler(activity))
        .add(new ResumeIdentifyHandler(activity))
        .add(new ResumeSecurityHandler(activity))
        .build();

      ResultCallback<User> callback = getResultCallback();
      // The default LoginSuccessCallback is stored, so later executions reuse it.
      if (callback == null) {
        callback = new LoginSuccessCallback(activity);
        setResultCallback(callback);
      }
      // The transform wraps LoginObservableFactory bound to this service; RequestExecutor
      // subscribes to it when execute runs.
      rx.Observable transform = RxUtils.compose(LoginObservableFactory.create(this));
      RequestExecutor requestExecutor = RequestExecutor.getInstance()
        .setResumeHandler(loginHandler)
        .setExceptionHandler(createExceptionHandlerWithCode(activity, 100))
        .setLifecycle(activity.getSupportFragmentManager())
        .setObservable(transform)
        .setResultCallback(callback)
        .setMonitor(ExceptionMonitorFactory.<User>create(100))
        .setLoadingResource(R.string.passport_login_loading);
      requestExecutor.execute();
    }
  }

  rx.Observable requestSmsLogin(String token, String fp) {
    // Composes an observable from SmsLoginFactory bound to this service with the given token and
    // fp.
    return RxUtils.compose(SmsLoginFactory.create(this, token, fp));
  }

  rx.Observable loginV7Simple(String validCode, String fp) {
    // Sends empty strings for token and recId, so only the valid code and fp vary between calls.
    return AccountApiProvider.getInstance()
        .loginv7(request.getParams(), "", "", validCode, fp);
  }

  rx.Observable loginV7Full(String token, String recId, String validCode, String fp) {
    return AccountApiProvider.getInstance()
        .loginv7(request.getParams(), token, recId, validCode, fp);
  }

}
