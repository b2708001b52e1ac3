/*
 * Adapts NewShareLoginService.requestNewShareLogin to an RxJava Func2, casting the tourist token
 * and fp arguments to String.
 */
package com.meituan.passport.service;

final class NewShareLoginFunc implements rx.functions.Func2 {
  private final NewShareLoginService service;

  private NewShareLoginFunc(NewShareLoginService service) {
    this.service = service;
  }

  public static rx.functions.Func2 create(NewShareLoginService service) {
    return new NewShareLoginFunc(service);
  }

  @Override
  public Object call(Object touristToken, Object fp) {
    return service.requestNewShareLogin((String) touristToken, (String) fp);
  }
}
