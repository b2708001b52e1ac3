/*
 * Declares a Retrofit GET endpoint that fetches an A/B test strategy as an Rx Observable of the
 * response wrapper. The testKey and identifier arguments become query parameters and must not be
 * null.
 */
package com.meituan.retail.c.android.network.api;

import android.support.annotation.NonNull;

import com.meituan.retail.android.model.abtest.AbTestStrategyResult;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ABTestService {
    /* 获取试验策略*/
    @GET("polaris/abtest/strategy")
    Observable<BaseResponse2<AbTestStrategyResult, BaseError>> getStrategy(@Query("testKey") @NonNull String testKey,
            @Query("identifier") @NonNull String identifier);

}
