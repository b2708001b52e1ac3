/*
 * Declares two Retrofit GET endpoints for the one-tap feedback feature. getQuestion sends pageId
 * as a query parameter. Both bodies are typed as Object, so callers must interpret the data
 * themselves.
 */
package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IFeedbackService {

    /**
     * 一键反馈策略配置
     */
    @GET("api/c/malluser/suggestionFeedback/getStrategy")
    Observable<BaseResponse2<Object, BaseError>> getStrategy();

    /**
     * 获取反馈问题
     */
    @GET("api/c/malluser/suggestionFeedback/getQuestion")
    Observable<BaseResponse2<Object, BaseError>> getQuestion(@Query("pageId") int pageId);
}
