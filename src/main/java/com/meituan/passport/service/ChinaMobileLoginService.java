/*
 * Runs a ticket login against the API from AccountApiProvider.getChinaMobileApi, using the
 * request's phone value. doRequest wires a resume chain, an exception chain, a result callback and
 * a composed observable into RequestExecutor, then starts it. The observable calls back into
 * requestChinaMobileLogin through ChinaMobileLoginFunc.
 */
package com.meituan.passport.service;

import android.support.annotation.RestrictTo;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.RequestExecutor;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.exception.CommonExceptionHandler;
import com.meituan.passport.handler.exception.DialogExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.resume.ResumeFinishHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.ResumeLoginHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.ChinaMobileLoginRequest;
import com.meituan.passport.successcallback.RegisterSuccessCallback;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.RxUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ChinaMobileLoginService extends BaseService<ChinaMobileLoginRequest, User> {

  @Override
  protected void doRequest() {
    FragmentActivity activity = getActivity();
    // Without a live, non-finishing activity or a request, nothing is sent and no callback fires.
    if (activity != null && request != null) {
      // Resume handlers are added in this order: ResumeLoginHandler, which resumes through
      // ResumeAfterLoginFactory bound to this service, then ResumeFinishHandler.
      ResumeHandler loginHandler = (ResumeHandler) HandlerChain.Builder.builder()
        .add(new ResumeLoginHandler(activity, ResumeAfterLoginFactory.create(this)))
        .add(new ResumeFinishHandler(activity))
        .build();

      ExceptionHandler exceptionHandler = (ExceptionHandler) HandlerChain.Builder.builder()
        .add(new CommonExceptionHandler(activity, getErrorCallback()))
        .add(new DialogExceptionHandler(activity, getErrorCallback()))
        .build();

      ResultCallback<User> callback = getResultCallback();
      // The default RegisterSuccessCallback is stored, so later executions of this service reuse
      // it.
      if (callback == null) {
        callback = new RegisterSuccessCallback(activity);
        setResultCallback(callback);
      }
      // The loading text is the registering string, and the request is tied to the activity's
      // support fragment manager.
      rx.Observable transform = RxUtils.compose(ChinaMobileLoginFunc.create(this));
      RequestExecutor requestExecutor = RequestExecutor.getInstance()
        .setResumeHandler(loginHandler)
        .setExceptionHandler(exceptionHandler)
        .setLoadingResource(R.string.passport_registering)
        .setLifecycle(activity.getSupportFragmentManager())
        .setObservable(transform)
        .setResultCallback(callback);
      requestExecutor.execute();
    }
  }

  /**
   * Both parameters are ignored; the result is the composed observable over ChinaMobileTicketFunc,
   * which leads to requestTicketLogin.
   */
  rx.Observable requestTicketLoginCallback(String resultId, String recId) {
    return RxUtils.compose(ChinaMobileTicketFunc.create(this));
  }

  rx.Observable requestTicketLogin(String resultId, String recId) {
    // Arguments are sent as recId, then the phone value, then resultId, which reverses this
    // method's parameter order.
    return AccountApiProvider.getChinaMobileApi()
        .chinamobileTicketLogin(recId, request.phoneInfo.getValue(), resultId);
  }

  rx.Observable requestChinaMobileLogin(String resultId, String recId) {
    // Makes the same call, with the same argument order, as requestTicketLogin.
    return AccountApiProvider.getChinaMobileApi().chinamobileTicketLogin(recId, request.phoneInfo.getValue(), resultId);
  }
}
