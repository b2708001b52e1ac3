package com.meituan.passport.service;

/**
 * Forwards pairToken and fp to requestMobileLogin. Arguments that are not String throw
 * ClassCastException.
 */
final class MobileLoginFunc implements rx.functions.Func2 {

  private final MobileLoginService service;

  private MobileLoginFunc(MobileLoginService service) {
    this.service = service;
  }

  public static rx.functions.Func2 create(MobileLoginService service) {
    return new MobileLoginFunc(service);
  }

  @Override
  public Object call(Object pairToken, Object fp) {
    return service.requestMobileLogin((String) pairToken, (String) fp);
  }
}
