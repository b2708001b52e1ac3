/*
 * Retrofit service for an app-status check. Every argument becomes a query parameter, for example
 * os as type and cityId as ci. The reply decodes directly into AppUpdate rather than into a
 * response envelope.
 */
package com.meituan.retail.tide.net;

import com.meituan.retail.tide.update.AppUpdate;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

public interface IUpdateService {

    @GET("appupdate/legacy/appstatus")
    rx.Observable<AppUpdate> checkUpdate(@Query("type") String os, @Query("version") int version,
                             @Query("channel") String channel, @Query("name") String appName,
                             @Query("userid") long userId, @Query("ci") long cityId,
                             @Query("apilevel") int apilevel);
}
