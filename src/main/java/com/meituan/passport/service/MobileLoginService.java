/*
 * Completes a mobile login or signup that continues from an earlier response passed to the
 * constructor; that response's token is sent to mobileLoginv3 along with the request parameters.
 * doRequest picks a success callback, an identify handler, a monitor and loading text from the
 * response and the request. It then runs the composed MobileLoginFunc observable through
 * RequestExecutor.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.RequestExecutor;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.monitor.ExceptionMonitorFactory;
import com.meituan.passport.handler.HandlerChain;
import com.meituan.passport.handler.resume.ResumeFinishHandler;
import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.handler.resume.ResumeIdentifyHandler;
import com.meituan.passport.handler.resume.ResumeRiskHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.MobileLoginRequest;
import com.meituan.passport.pojo.response.BaseResponse;
import com.meituan.passport.pojo.response.MobileLoginResponse;
import com.meituan.passport.successcallback.SignupSuccessCallback;
import com.meituan.passport.utils.AccountApiProvider;
import com.meituan.passport.utils.RxUtils;

public class MobileLoginService extends BaseService<MobileLoginRequest, User> {

  /**
   * Must be a MobileLoginResponse for doRequest to send anything; requestMobileLogin casts it to
   * that type.
   */
  private BaseResponse response;

  public MobileLoginService(BaseResponse response) {
    this.response = response;
  }

  @Override
  protected void doRequest() {
    ResultCallback<User> uResultCallback = getResultCallback();
    FragmentActivity activity = getActivity();
    // With no live activity, or with a response of another type, nothing is sent.
    if (activity != null && response != null && response instanceof MobileLoginResponse) {
      // The default SignupSuccessCallback is used for this call only and is not stored.
      if (uResultCallback == null) {
        uResultCallback = new SignupSuccessCallback(activity, response.loginType);
      }
      // prepare runs before getParam, so the needIdentifyConfirm check sees prepared parameters.
      // When doRequest is entered through execute, prepare has already run once.
      request.prepare();

      ResumeIdentifyHandler identifyHandler;
      // When needIdentifyConfirm is present, the identify handler also receives the phone number
      // and country code.
      if (request.getParam("needIdentifyConfirm") != null) {
        identifyHandler = new ResumeIdentifyHandler(activity, request.phoneInfo.getValue().number,
          request.phoneInfo.getValue().countryCode);
      } else {
        identifyHandler = new ResumeIdentifyHandler(activity);
      }
      // Resume handlers are added in this order: risk with code 200, finish, then the identify
      // handler chosen above.
      ResumeHandler signupHandler = (ResumeHandler) HandlerChain.Builder.builder()
        .add(new ResumeRiskHandler(activity, request.phoneInfo.getValue().number, 200))
        .add(new ResumeFinishHandler(activity))
        .add(identifyHandler)
        .build();

      rx.Observable transform = RxUtils.compose(MobileLoginFunc.create(this));
      // A loginType of 3 selects the signup monitor flag and the signup loading text; any other
      // value gets the login text.
      RequestExecutor requestExecutor = RequestExecutor.getInstance()
              .setResumeHandler(signupHandler)
        .setExceptionHandler(createExceptionHandlerWithCode(activity, 200))
        .setLifecycle(activity.getSupportFragmentManager())
        .setObservable(transform)
        .setResultCallback(uResultCallback)
        .setMonitor(ExceptionMonitorFactory.<User>create(response.loginType == 3))
          .setLoadingResource(response.loginType == 3 ? R.string.passport_signup_loading : R.string.passport_login_loading);
      requestExecutor.execute();
    }
  }

  rx.Observable requestMobileLogin(String token, String fp) {
    // The cast relies on doRequest's instanceof check; called with a response of another type, it
    // throws ClassCastException.
    return AccountApiProvider.getInstance().mobileLoginv3(request.getParams(), ((MobileLoginResponse) response).token, token, fp);
  }
}
