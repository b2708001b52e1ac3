/*
 * Adapts loginV7Simple on LoginService2 to an RxJava Func2, casting the valid code and fp
 * arguments to String.
 */
package com.meituan.passport.service;

final class LoginPairFunc implements rx.functions.Func2 {

  private final LoginService2 service;

  private LoginPairFunc(LoginService2 service) {
    this.service = service;
  }

  public static rx.functions.Func2 create(LoginService2 service) {
    return new LoginPairFunc(service);
  }

  @Override
  public Object call(Object validCode, Object fp) {
    return service.loginV7Simple((String) validCode, (String) fp);
  }
}
