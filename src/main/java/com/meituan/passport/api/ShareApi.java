package com.meituan.passport.api;

import com.meituan.passport.pojo.LoggedInAppsResult;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * Logins with the sessions of the group's other apps on this device.
 */
public interface ShareApi {
    @POST("bizapi/newsharelogin")
    rx.Observable<User> newShareLogin(@Field("touristToken") String touristToken, @Field("sessionInfo") String sessionInfo,
                                      @Field("accountInfo") String accountInfo);

    @POST("bizapi/loggedinapps")
    rx.Observable<LoggedInAppsResult> getLoggedInApps(@Field("touristToken") String touristToken, @Field("accountInfo") String accountInfo,
                                                      @Field("sessionInfo") String sessionInfo);
}
