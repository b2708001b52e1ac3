/*
 * Drives a single-sign-on login from a host fragment. It shows or reuses an SsoDialogFragment
 * tagged "newsso" that lists the registered SSO entries, and subscribes to the dialog's
 * observable. For each chosen SSOInfo, it sends a new share login request built from that entry's
 * ticket and the device id. Errors from that request go to SsoUtils, are reported to the
 * new_share_login monitor except for certain codes, and complete the dialog's subject.
 */
package com.meituan.passport.service;

import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.passport.ServiceFactory;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.MonitorManager;
import com.meituan.passport.exception.skyeyemonitor.module.NewShareLoginMonitor;
import com.meituan.passport.handler.resume.ResumeFinishHandler;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.NewShareLoginRequest;
import com.meituan.passport.sso.SSOInfo;
import com.meituan.passport.sso.SsoDialogFragment;
import com.meituan.passport.successcallback.SsoSuccessCallback;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.RxUtils;
import com.meituan.passport.utils.SsoUtils;

import java.lang.ref.WeakReference;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SsoLoginController {

  //存储sso的展示界面
  private SsoDialogFragment ssoFragment;
  /**
   * When false, showSsoDialog still prepares the dialog and subscribes to it, but does not show
   * it.
   */
  private boolean cancelable = true;
  private WeakReference<Fragment> fragmentRef;
  /**
   * Obtained once in the constructor and given the fragment and both callbacks; each loginWithSso
   * call replaces its request before executing.
   */
  private RequestService<NewShareLoginRequest, User> loginService;

  public SsoLoginController(Fragment fragment, String scene) {
    this.fragmentRef = new WeakReference<>(fragment);
    //用于处理loginTask
    this.loginService = ServiceFactory.getInstance().getService(NetWorkServiceType.TYPE_NEW_SSOLOGIN);
    this.loginService.setFragment(fragment);
    loginService.setResultCallback(new SsoSuccessCallback(fragment, scene, true));
    loginService.setErrorCallback(new ErrorCallback() {
      @Override
      public boolean onError(ApiException exception, boolean over) {
        SsoUtils.getInstance().handleError(fragment.getActivity(), scene);
        // 401~405 及 101135 错误码不上报
        if ((exception.code < 401 || exception.code > 405) && exception.code != ResumeFinishHandler.CODE) {
          ((NewShareLoginMonitor) MonitorManager.getInstance().getMonitor("new_share_login")).report(exception);
        }
        // Completing the dialog's PublishSubject ends its stream, so the subscribers added in
        // startSsoLogin or showSsoDialog receive no further choices after an error.
        if (ssoFragment != null) {
          ((rx.subjects.PublishSubject) ssoFragment.getObservable()).onCompleted();
        }
        return true;
      }
    });
  }

  public void startSsoLogin() {
    // Does nothing if the host fragment is gone or not added.
    Fragment fragment = fragmentRef.get();
    if (fragment == null || !fragment.isAdded()) {
      return;
    }

    // Reuses a dialog still registered under "newsso" instead of creating a second one. The lookup
    // tag must match the tag used in showSsoDialog.
    Fragment dialogFragment = fragment.getFragmentManager().findFragmentByTag("newsso");
    if (dialogFragment != null && dialogFragment instanceof SsoDialogFragment) {
      ssoFragment = ((SsoDialogFragment) dialogFragment);
    }else {
      ssoFragment = createSsoFragment();
    }

    CollectionUtils.clearFragments(fragment);
    // A dialog that is not yet added is shown with the plugin registry's SSO list. One already on
    // screen only gets a new SsoInfoAction subscriber, with choices delivered on the main thread.
    if (!ssoFragment.isAdded()) {
      showSsoDialog(PluginRegistry.getInstance().getSsoList());//单点登录列表
    } else {
      ssoFragment.getObservable()
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(RxUtils.compose(SsoInfoAction.create(this)));
    }
  }

  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
  }

  public void dismissSsoDialog() {
    // ssoFragment is cleared, so the next startSsoLogin looks up or creates a dialog again.
    if (isSsoDialogShowing() && ssoFragment != null) {
      ssoFragment.dismissAllowingStateLoss();
      ssoFragment = null;
    }
  }

  private boolean isSsoDialogShowing(){
    return ssoFragment != null && ssoFragment.isAdded();
  }

  private SsoDialogFragment createSsoFragment() {
    return new SsoDialogFragment(true);
  }

  private void showSsoDialog(List<SSOInfo> ssoList) {
    Fragment fragment = fragmentRef.get();
    // A null or empty SSO list shows nothing, leaving ssoFragment created but not added.
    if (fragment == null || !fragment.isAdded() || ssoList == null || ssoList.size() <= 0) {
      return;
    }
    if (ssoFragment != null && !ssoFragment.isAdded()) {
      ssoFragment.setSsoList(ssoList);
      // Choices are observed on the main thread and routed to loginWithSso through SsoRetryAction.
      ssoFragment.getObservable()
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(RxUtils.compose(SsoRetryAction.create(this)));
      CollectionUtils.clearFragments(fragment);
      if (cancelable) {
        ssoFragment.show(fragment.getFragmentManager(), "newsso");
      }
    }
  }

  void loginWithSso(SSOInfo ssoInfo) {
    Fragment fragment = fragmentRef.get();
    if (fragment == null || !fragment.isAdded()) {
      return;
    }
    // Each choice builds a fresh request from the SSOInfo's ticket and the device id from
    // StatisticsManager. The service runs before SsoUtils.login receives the dialog's callback.
    loginService.setRequest(new NewShareLoginRequest(ssoInfo.ticket, StatisticsManager.getDeviceId()));
    loginService.execute();
    SsoUtils.getInstance().login(fragment.getActivity(), ssoInfo, ssoFragment.getCallback());
  }
}
