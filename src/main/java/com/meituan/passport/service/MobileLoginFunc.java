package com.meituan.passport.service;

/**
 * Forwards pairToken and fp to requestMobileLogin. Arguments that are not String throw
 * ClassCastException.
 */
final class MobileLoginFunc implements rx.functions.f {

  private final MobileLoginService service;

  private MobileLoginFunc(MobileLoginService service) {
    this.service = service;
  }

  public static rx.functions.f create(MobileLoginService service) {
    return new MobileLoginFunc(service);
  }

  @Override
  public Object a(Object pairToken, Object fp) {
    return service.requestMobileLogin((String) pairToken, (String) fp);
  }
}
