package com.meituan.passport.service;

/**
 * Forwards resultId and recId to requestTicketLogin. Arguments that are not String throw
 * ClassCastException.
 */
final class ChinaMobileTicketFunc implements rx.functions.f {

  private final ChinaMobileLoginService service;

  private ChinaMobileTicketFunc(ChinaMobileLoginService service) {
    this.service = service;
  }

  public static rx.functions.f create(ChinaMobileLoginService service) {
    return new ChinaMobileTicketFunc(service);
  }

  @Override
  public Object a(Object resultId, Object recId) {
    return service.requestTicketLogin((String) resultId, (String) recId);
  }
}
