package com.meituan.passport.service;

import com.meituan.passport.sso.SSOInfo;

/**
 * Forwards the emitted SSOInfo to loginWithSso. Any other type throws ClassCastException.
 */
final class SsoInfoAction implements rx.functions.b {

  private final SsoLoginController controller;

  private SsoInfoAction(SsoLoginController controller){
    this.controller = controller;
  }

  public static rx.functions.b create(SsoLoginController controller) {
    return new SsoInfoAction(controller);
  }

  @Override
  public void call(Object ssoInfo) {
    controller.loginWithSso(((SSOInfo) ssoInfo));
  }
}
