package com.meituan.passport.service;

/**
 * Forwards resultId and recId to requestChinaMobileLogin. Arguments that are not String throw
 * ClassCastException.
 */
final class ChinaMobileLoginFunc implements rx.functions.f {

  private final ChinaMobileLoginService service;

  private ChinaMobileLoginFunc(ChinaMobileLoginService service) {
    this.service = service;
  }

  public static rx.functions.f create(ChinaMobileLoginService service) {
    return new ChinaMobileLoginFunc(service);
  }

  @Override
  public Object a(Object resultId, Object recId) {
    return service.requestChinaMobileLogin((String) resultId, (String) recId);
  }
}
