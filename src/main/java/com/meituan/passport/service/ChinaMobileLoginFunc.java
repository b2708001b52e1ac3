/*
 * Adapts ChinaMobileLoginService.requestChinaMobileLogin to an RxJava Func2, casting both
 * arguments to String; any other argument type fails with ClassCastException.
 */
package com.meituan.passport.service;

final class ChinaMobileLoginFunc implements rx.functions.Func2 {

  private final ChinaMobileLoginService service;

  private ChinaMobileLoginFunc(ChinaMobileLoginService service) {
    this.service = service;
  }

  public static rx.functions.Func2 create(ChinaMobileLoginService service) {
    return new ChinaMobileLoginFunc(service);
  }

  @Override
  public Object call(Object resultId, Object recId) {
    return service.requestChinaMobileLogin((String) resultId, (String) recId);
  }
}
