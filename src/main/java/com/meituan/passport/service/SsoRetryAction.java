/*
 * Forwards each SSOInfo emitted by a newly shown SSO dialog to SsoLoginController.loginWithSso;
 * showSsoDialog subscribes it on the main thread.
 */
package com.meituan.passport.service;

import com.meituan.passport.sso.SSOInfo;

final class SsoRetryAction implements rx.functions.Action1 {

  private final SsoLoginController controller;

  private SsoRetryAction(SsoLoginController controller){
    this.controller = controller;
  }

  public static rx.functions.Action1 create(SsoLoginController controller) {
    return new SsoRetryAction(controller);
  }

  @Override
  public void call(Object ssoInfo) {
    controller.loginWithSso(((SSOInfo) ssoInfo));
  }
}
