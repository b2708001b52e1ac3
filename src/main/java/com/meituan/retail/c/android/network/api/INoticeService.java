/*
 * Declares two Retrofit GET endpoints under api/c/poi/{poiId}, where the poiId argument is
 * substituted into the path. getNotice also sends msgOpSource as a query parameter, and both
 * return untyped bodies.
 */
package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface INoticeService {

    @GET("api/c/poi/{poiId}/notice")
    Observable<BaseResponse2<Object, BaseError>> getNotice(@Path("poiId") long poiId, @Query("msgOpSource") int msgOpSource);

    @GET("api/c/poi/{poiId}/weatherHint")
    Observable<BaseResponse2<Object, BaseError>> getWeather(@Path("poiId") long poiId);

}
