/*
 * Forwards each SSOInfo emitted by an already-shown SSO dialog to SsoLoginController.loginWithSso;
 * startSsoLogin subscribes it when the dialog is already added.
 */
package com.meituan.passport.service;

import com.meituan.passport.sso.SSOInfo;

final class SsoInfoAction implements rx.functions.Action1 {

  private final SsoLoginController controller;

  private SsoInfoAction(SsoLoginController controller){
    this.controller = controller;
  }

  public static rx.functions.Action1 create(SsoLoginController controller) {
    return new SsoInfoAction(controller);
  }

  @Override
  public void call(Object ssoInfo) {
    controller.loginWithSso(((SSOInfo) ssoInfo));
  }
}
