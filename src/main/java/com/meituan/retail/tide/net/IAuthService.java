/*
 * Retrofit service with one GET call that sends the caller's token in header t and returns an
 * RxJava Observable of BaseResponse with untyped data.
 */
package com.meituan.retail.tide.net;

import com.meituan.retail.tide.model.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;

public interface IAuthService {
    @GET("/api/c/activity/worktable/verificationroles")
    rx.Observable<BaseResponse<Object>> getJiucengtaAuthInfo(@Header("t") String token);
}
