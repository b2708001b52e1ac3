/*
 * Adapts ChinaMobileLoginService.requestTicketLogin to an RxJava Func2, casting both arguments to
 * String before the call.
 */
package com.meituan.passport.service;

final class ChinaMobileTicketFunc implements rx.functions.Func2 {

  private final ChinaMobileLoginService service;

  private ChinaMobileTicketFunc(ChinaMobileLoginService service) {
    this.service = service;
  }

  public static rx.functions.Func2 create(ChinaMobileLoginService service) {
    return new ChinaMobileTicketFunc(service);
  }

  @Override
  public Object call(Object resultId, Object recId) {
    return service.requestTicketLogin((String) resultId, (String) recId);
  }
}
