/*
 * Declares a Retrofit GET endpoint keyed by the store's poiId and the skuId. The operation
 * argument is sent as the op query parameter, and the response body is untyped.
 */
package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IGoodsDetailService {

    @GET("api/c/sub/arrival")
    Observable<BaseResponse2<Object, BaseError>> getGoodsArrival(@Query("poiId") long poiId,@Query("skuId") long skuId, @Query("op") int operation);

}
