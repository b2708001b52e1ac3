package com.meituan.retail.c.android.update.net;

import com.meituan.retail.c.android.model.update.AppUpdate;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * The app status server (api-mobile host): whether a newer release than this install exists.
 */
public interface IUpdateService {

    @GET("appupdate/legacy/appstatus")
    Observable<AppUpdate> checkUpdate(@Query("type") String os, @Query("version") int versionCode,
            @Query("versionname") String versionName, @Query("channel") String channel,
            @Query("userid") long userId, @Query("ci") long cityId, @Query("apilevel") int apiLevel,
            @Query("cachemode") int cacheMode);
}
