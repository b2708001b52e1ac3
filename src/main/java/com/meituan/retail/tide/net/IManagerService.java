/*
 * Retrofit service with one GET call. It sends a fixed login-type header plus the caller's
 * passport token, and the reply's data decodes as a map from strings to lists of untyped objects.
 */
package com.meituan.retail.tide.net;

import com.meituan.retail.tide.model.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Headers;

import java.util.List;
import java.util.Map;

public interface IManagerService {
    @GET("/api/auth/upm/get/cusMenus/dxapp")
    @Headers("mall-login-type: passport-temp")
    rx.Observable<BaseResponse<Map<String, List<Object>>>> getAppList(@Header("mall-passport-token") String token);
}
