/*
 * Adapts LoggedInAppsService.requestLoggedInApps to an RxJava Func2, casting the tourist token and
 * fp arguments to String.
 */
package com.meituan.passport.service;

final class LoggedInAppsFunc implements rx.functions.Func2 {
  private final LoggedInAppsService service;

  private LoggedInAppsFunc(LoggedInAppsService service) {
    this.service = service;
  }

  public static rx.functions.Func2 create(LoggedInAppsService service) {
    return new LoggedInAppsFunc(service);
  }

  @Override
  public Object call(Object touristToken, Object fp) {
    return service.requestLoggedInApps((String) touristToken, (String) fp);
  }
}
